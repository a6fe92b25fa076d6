#!/bin/sh
# Starts, once, what the service and its tests need: MariaDB, stubs/Stubs.java and GreenMail.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS sdk; CREATE DATABASE IF NOT EXISTS sdk2;
  CREATE USER IF NOT EXISTS 'sdk'@'localhost' IDENTIFIED BY 'sdk';
  GRANT ALL ON sdk.* TO 'sdk'@'localhost'; GRANT ALL ON sdk2.* TO 'sdk'@'localhost';"
up() { timeout 1 bash -c "</dev/tcp/localhost/$1" 2>/dev/null; }
up 18090 || nohup java Stubs.java >/tmp/sdk-stubs.log 2>&1 &
if ! up 3025; then
    mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=/tmp
    nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.auth.disabled \
        -jar /tmp/greenmail-standalone-2.1.13.jar >/tmp/sdk-greenmail.log 2>&1 &
fi
for port in 18090 3025; do
    i=0; until up $port || [ $i -ge 60 ]; do sleep 1; i=$((i+1)); done
done
