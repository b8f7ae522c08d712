/*
 * Checks SySamAgent's daemon lifecycle against a licence manager folder built by manager, a helper
 * that other tests reuse. The agent reports Stopped at first and OK after startservice. A second
 * startservice also returns 0, and the agent is Stopped again after stopservice.
 */
package com.sybase.sis.license;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SySamAgentTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A licence manager's folder: the stand-in programs (sysam/bin) in bin/, a licence file of the lines. */
    public static String manager(File dir, String... licenses) throws IOException {
        // bin receives the three programs copied from the test resources under /sysam/bin, each
        // made executable, and licenses/license.dat gets one line per licence argument.
        new File(dir, "bin").mkdir();
        new File(dir, "licenses").mkdir();
        for (String name : new String[] { "startd.sh", "lmstat.sh", "lmutil" }) {
            File program = new File(dir, "bin/" + name);
            Files.copy(SySamAgentTest.class.getResourceAsStream("/sysam/bin/" + name), program.toPath());
            program.setExecutable(true);
        }
        Files.write(new File(dir, "licenses/license.dat").toPath(), Arrays.asList(licenses));
        return dir.getPath();
    }

    /** A second start rereads the licence file of the running daemon. */
    @Test
    public void startsReportsAndStopsTheDaemon() throws Exception {
        SySamAgent agent = new SySamAgent();
        agent.init(manager(dir.getRoot()));
        assertEquals("Stopped", agent.getStatus());
        assertEquals(0, agent.startservice().longValue());
        assertEquals("OK", agent.getStatus());
        // Starting while the daemon already runs must still return 0.
        assertEquals(0, agent.startservice().longValue());
        assertEquals(0, agent.stopservice().longValue());
        assertEquals("Stopped", agent.getStatus());
    }
}
