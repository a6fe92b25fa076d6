CREATE TABLE IF NOT EXISTS test (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    serial_no VARCHAR(64),
    name VARCHAR(255),
    status INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS sys_drug_give_warning_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    prescription_no VARCHAR(64),
    content TEXT,
    create_id VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS sys_param (
    name VARCHAR(64) NOT NULL,
    value VARCHAR(255),
    tenant_id INT NOT NULL,
    PRIMARY KEY (name, tenant_id)
);
CREATE TABLE IF NOT EXISTS sys_drug (
    id VARCHAR(64) NOT NULL,
    tenant_id INT NOT NULL,
    drugs_name VARCHAR(255),
    import_type VARCHAR(8),
    syt_drug_name VARCHAR(255),
    status INT NOT NULL DEFAULT 1,
    PRIMARY KEY (id, tenant_id)
);
