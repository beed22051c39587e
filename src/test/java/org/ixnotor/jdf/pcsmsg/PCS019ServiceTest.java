package org.ixnotor.jdf.pcsmsg;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.ixnotor.jdf.TestSettings;
import org.junit.Test;

import standin.StandInServer;

public class PCS019ServiceTest {
    @Test
    public void sendsReservedMessageThroughProxy() throws Exception {
        StandInServer server = new StandInServer(0, Files.createTempFile("none", ".conf").toString());
        MessageService msg = new PCS019Service();
        try {
            msg.setProxy("localhost", "" + server.getPort(), null, null);
            msg.setRecipientNumber("019", "123", "4567");
            msg.setSenderName("Hong");
            msg.setResponseNumber("019", "555", "1234");
            msg.setMessage("meeting at 9");
            msg.setReserveDate("20261224", "0900");
            msg.open();
            String received = TestSettings.out(() -> msg.send());
            assertEquals("OK sent to 1234567 from Hong (choice 02): meeting at 9\n", msg.getResponse());
            assertTrue(received.contains("date=20261224"));
            assertTrue(received.contains("resp_number2=555"));
            msg.close();
        } finally {
            server.stop();
            System.clearProperty("proxyHost");
            System.clearProperty("proxyPort");
            System.clearProperty("proxySet");
        }
    }

    @Test
    public void mainWithoutAllArgumentsPrintsError() throws Exception {
        String out = TestSettings.out(() -> PCS019Service.main(new String[] { "019", "123", "4567" }));
        assertEquals("Index 3 out of bounds for length 3", out.trim());
    }
}
