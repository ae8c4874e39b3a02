/*
 * Tests CollectionInformation.saveIncident against the running game and its service. A complete
 * incident is expected to end up in Incidents.REPORTS with its title, version and idc. An incident
 * with an empty title, or an empty client version, is each expected to produce its own callback
 * message. With the server stopped, a failed-collection callback is expected. Each test compares
 * the exact message texts returned by game.first() and game.next(1).
 */
package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.incident.IGGIncident;

import gameserver.Incidents;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionInformationTest {

    @Rule
    public GameRule game = new GameRule();

    /**
     * Builds an incident that differs between tests only in its title. Description and type are
     * always set, so any missing-field message must come from the title or the version argument.
     */
    private static IGGIncident incident(String title) {
        IGGIncident incident = new IGGIncident();
        incident.setTitle(title);
        incident.setDescription("the game closes on login");
        incident.setType("crash");
        return incident;
    }

    @Test
    public void savedReportIsKeptByTheService() {
        CollectionInformation.sharedInstance().saveIncident(incident("Crash 1"), "2.173", IGGSDKConstant.IGGIDC.SEA);

        assertEquals("collectSuccessfulCallBack 类型不能为空", game.first());
        // The report is matched on title, version and idc together, so a stored report from
        // another test with a different title cannot satisfy this check.
        assertTrue(Incidents.REPORTS.stream().anyMatch(report -> report.get("title").equals("Crash 1")
                && report.get("version").equals("2.173") && report.get("idc").equals("SEA")));
    }

    @Test
    public void missingFieldsAreReportedBeforeSending() {
        // The empty title is saved first and the empty version second, so the expected messages
        // are checked in that order: first() and then next(1).
        CollectionInformation.sharedInstance().saveIncident(incident(""), "2.173", IGGSDKConstant.IGGIDC.SEA);
        CollectionInformation.sharedInstance().saveIncident(incident("Crash 2"), "", IGGSDKConstant.IGGIDC.SEA);

        assertEquals("setValueCallback 标题不能为空", game.first());
        assertEquals("setValueCallback 客户端版本号不能为空", game.next(1));
    }

    @Test
    public void serviceDownIsAFailure() {
        // The server is stopped before saving, so the save cannot reach the service.
        game.server.stop();
        CollectionInformation.sharedInstance().saveIncident(incident("Crash 3"), "2.173", IGGSDKConstant.IGGIDC.SEA);

        assertEquals("collectFailedCallBack 类型不能为空", game.first());
    }
}
