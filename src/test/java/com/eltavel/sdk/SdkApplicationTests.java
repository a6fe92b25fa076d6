/*
 * Drives the whole application through MockMvc: tables are seeded and read with JdbcTemplate,
 * outgoing mail is caught in an embedded GreenMail server, and console output is captured for
 * main. Calls to the trace-code platform or the system service are answered by the Stubs server,
 * whose PRODUCTS and DRUGS tables fix the expected names. Each test gets its own tenant and fresh
 * UUID serial or prescription numbers, so no test depends on rows left by others.
 */
package com.eltavel.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.sdk.controller.TestController;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import java.util.*;
import java.util.regex.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Needs stubs/start.sh; mail goes to a GreenMail of the test's own. */
@SpringBootTest(properties = "spring.mail.port=3026")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class SdkApplicationTests {

    /**
     * Port 3026 must equal spring.mail.port in the class annotation, or the service's mail goes
     * somewhere the test cannot read.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(3026, null, "smtp"));

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * nextInt(1_000_000) + 1000 gives 1000 to 1,000,999, clear of tenants 1 and 2 in the Stubs
     * DRUGS table; JUnit's new instance per test gives each test a new tenant.
     */
    final int tenant = new Random().nextInt(1_000_000) + 1000;

    ResultActions call(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.contentType("application/json").content(body));
    }

    /**
     * Posts a row with no id, so it is inserted, and returns its serial number so the test can
     * find that row among rows from other tests.
     */
    String saveTest(String name) throws Exception {
        String serialNo = UUID.randomUUID().toString();
        call(post("/test/saveTest"), "{\"serialNo\":\"" + serialNo + "\",\"name\":\"" + name + "\"}")
                .andExpect(jsonPath("$.data").value(true));
        return serialNo;
    }

    /**
     * Values go in the table's column order: id, tenant, a name of "drug " plus the id, import
     * type, platform drug name, status.
     */
    void drug(String id, int tenant, String importType, String sytDrugName, int status) {
        jdbc.update("INSERT INTO sys_drug VALUES (?, ?, ?, ?, ?, ?)", id, tenant, "drug " + id, importType, sytDrugName, status);
    }

    /**
     * drugList maps each drug id to its comma-separated trace codes and quantityList maps it to
     * the dispensed count; the tenant header picks whose drugs are looked up.
     */
    ResultActions check(String drugList, String quantityList) throws Exception {
        return call(post("/syt/check/send").header("tenant", tenant),
                "{\"prescriptionNo\":\"P1\",\"drugList\":" + drugList + ",\"quantityList\":" + quantityList + "}");
    }

    @Test
    void savedRowShowsInMysqlOnlyAndSavesAgainByItsId() throws Exception {
        String serialNo = saveTest("first");
        String row = "$.data[?(@.serialNo == '" + serialNo + "')]";
        mvc.perform(get("/test/pageList")).andExpect(jsonPath(row).isNotEmpty());
        mvc.perform(get("/test/pageListMysql2")).andExpect(jsonPath(row).isEmpty());
        Long id = jdbc.queryForObject("SELECT id FROM test WHERE serial_no = ?", Long.class, serialNo);
        // Sending the row's id again must update it in place, so the list by serial number then
        // holds one row, named second.
        call(post("/test/saveTest"), "{\"id\":" + id + ",\"serialNo\":\"" + serialNo + "\",\"name\":\"second\"}");
        mvc.perform(get("/test/list").param("serialNo", serialNo))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.data[0].name").value("second"));
    }

    @Test
    void warningLogTakesCreatorFromHeader() throws Exception {
        String prescriptionNo = UUID.randomUUID().toString();
        // The body's createId 7 must be ignored: the stored creator is the userId header, 42.
        call(post("/syt/check/give/warning/log").header("userId", "42"),
                "{\"prescriptionNo\":\"" + prescriptionNo + "\",\"content\":\"late\",\"createId\":\"7\"}")
                .andExpect(jsonPath("$.data", hasSize(0)));
        assertThat(jdbc.queryForObject("SELECT create_id FROM sys_drug_give_warning_log WHERE prescription_no = ?",
                String.class, prescriptionNo)).isEqualTo("42");
    }

    @Test
    void mainDrawsSixSortedRedBallsAndOneBlue(CapturedOutput output) {
        TestController.main(new String[0]);
        Matcher red = Pattern.compile("redBalls:\\[(.*)]").matcher(output);
        Matcher blue = Pattern.compile("blueBall:(\\d+)").matcher(output);
        assertThat(red.find() && blue.find()).isTrue();
        // The printed red list is split on ", ", the separator used by a Java List's toString.
        List<Integer> balls = Arrays.stream(red.group(1).split(", ")).map(Integer::valueOf).toList();
        assertThat(balls).hasSize(6).isSorted().doesNotHaveDuplicates().allMatch(b -> b >= 1 && b <= 33);
        assertThat(Integer.parseInt(blue.group(1))).isBetween(1, 16);
    }

    @Test
    void checkAnswersMismatchedCodesWithTheirList() throws Exception {
        // The platform name starts with P8123456, the product the Stubs table gives for codes
        // beginning 8123456, but it names "Other" where the platform says "Amoxicillin Capsules".
        // Both codes are therefore expected back as a mismatch, without the space after the comma.
        drug("m1", tenant, "0", "P8123456-Other-0.25g*24", 1);
        check("{\"m1\":\"8123456000000000001, 8123456000000000002\"}", "{\"m1\":2}")
                .andExpect(jsonPath("$.data.m1[0].drugsName").value("drug m1"))
                .andExpect(jsonPath("$.data.m1[0].codeList", contains("8123456000000000001", "8123456000000000002")));
    }

    @Test
    void checkFailsOnAnUnknownDisabledOrMiscountedDrug() throws Exception {
        // e1 exists only under another tenant, e2 is disabled with status 0, and e3 has two codes
        // against a quantity of 3, so each call must fail with its own message.
        drug("e1", tenant + 1, "0", null, 1);
        drug("e2", tenant, "0", null, 0);
        drug("e3", tenant, "0", null, 1);
        check("{\"e1\":\"a\"}", "{\"e1\":1}").andExpect(jsonPath("$.msg").value(containsString("e1药品未找到或被停用")));
        check("{\"e2\":\"a\"}", "{\"e2\":1}").andExpect(jsonPath("$.msg").value(containsString("e2药品未找到或被停用")));
        check("{\"e3\":\"a,b\"}", "{\"e3\":3}").andExpect(jsonPath("$.msg").value(endsWith("发药数量：3；追溯码数量：2")));
    }

    @Test
    void checkSkipsImportedAndFalseDrugsAndEverythingWhenSwitchedOff() throws Exception {
        // s1 is imported (type 1), so its fake code is never checked, s2 names exactly what the
        // platform returns for its code, and s3 is false, so none of the three is reported.
        drug("s1", tenant, "1", null, 1);
        drug("s2", tenant, "0", "P8123456-Amoxicillin Capsules-0.25g*24", 1);
        check("{\"s1\":\"a\",\"s2\":\"8123456000000000001\",\"s3\":false}", "{\"s1\":1,\"s2\":1}")
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").isEmpty());
        // Setting drug_code_check to 0 for this tenant switches the check off, so an unknown drug
        // with no quantity still gets 200.
        jdbc.update("INSERT INTO sys_param VALUES ('drug_code_check', '0', ?)", tenant);
        check("{\"x\":\"a\"}", "{}").andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void listFeignGivesTheTenantsDrugFromTheSystemService() throws Exception {
        // Tenant 2 and id d1 form the Stubs key 2/d1, which answers Aspirin; tenant 1 would answer
        // Amoxicillin.
        call(post("/test/listFeign").header("tenant", 2), "{\"id\":\"d1\"}").andExpect(jsonPath("$.data.drugsName").value("Aspirin"));
    }

    @Test
    void mailSendsEachUnsentRowOnce() throws Exception {
        // This first call mails and marks the rows left unsent by earlier tests, and the purge
        // drops those mails. Only the two new rows are then counted, and the repeat call must find
        // nothing at status 0, so the count stays at two rather than four.
        mvc.perform(get("/test/tt/mail"));
        greenMail.purgeEmailFromAllMailboxes();
        String first = saveTest("Ann"), second = saveTest("Bob");
        mvc.perform(get("/test/tt/mail"));
        mvc.perform(get("/test/tt/mail"));
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertThat(received).hasSize(2).extracting(MimeMessage::getSubject)
                .containsExactlyInAnyOrder("Prescription " + first, "Prescription " + second);
        mvc.perform(get("/test/list").param("serialNo", first)).andExpect(jsonPath("$.data[0].status").value(1));
    }

    @Test
    void reUploadMailsASentRowAgain() throws Exception {
        String serialNo = saveTest("Cy");
        // Mailing first sets the row's status to 1, so the purge and re-upload show that a sent
        // row is mailed again, with its name as the body.
        mvc.perform(get("/test/tt/mail"));
        greenMail.purgeEmailFromAllMailboxes();
        call(post("/test/re/upload/data"), "[\"" + serialNo + "\"]");
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertThat(received).hasSize(1).extracting(MimeMessage::getSubject).containsExactly("Prescription " + serialNo);
        assertThat(GreenMailUtil.getBody(received[0])).isEqualTo("Cy");
    }
}
