/*
 * Runs Gson on AccountData and SecDevStatusMessage without Robolectric, checking that enum fields
 * read from and write back to the exact strings sent on the wire, singly and in lists, and how
 * each type treats a value it does not know.
 */
package com.quameto.snframework.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

/** The Models that the framework client reads with Gson keep their wire names. */
public class ModelsGsonTest {

    /**
     * A plain Gson with no adapters registered, so the mapping under test comes from the model
     * classes alone.
     */
    private final Gson gson = new Gson();

    @Test
    public void accountStatusReadsAndWritesItsWireName() {
        AccountData account = gson.fromJson("{\"status\":\"VERIFIED\",\"firstName\":\"Ann\"}", AccountData.class);
        assertEquals(AccountData.StatusEnum.VERIFIED, account.getStatus());
        assertTrue(gson.toJson(account).contains("\"status\":\"VERIFIED\""));
        // The match is exact: a status in other letters is not one of the constants.
        assertNull(gson.fromJson("{\"status\":\"verified\"}", AccountData.class).getStatus());
    }

    @Test
    public void securityStatusEnumsReadAndWriteTheirWireNames() {
        String json = "{\"wifiStatus\":\"CANNOT_FIND_IP\",\"gsmStatus\":\"NO_ERROR\","
                + "\"partitionStates\":[\"READY\",\"ARMED_AWAY\"],\"partitionArmedStates\":[\"DISARMED\"]}";
        SecDevStatusMessage status = gson.fromJson(json, SecDevStatusMessage.class);
        assertEquals(SecDevStatusMessage.WifiStatusEnum.CANNOT_FIND_IP, status.getWifiStatus());
        assertEquals(SecDevStatusMessage.GsmStatusEnum.NO_ERROR, status.getGsmStatus());
        // A JSON list of statuses reads into a list of constants in the same order.
        assertEquals(Arrays.asList(SecDevStatusMessage.PartitionStatesEnum.READY,
                SecDevStatusMessage.PartitionStatesEnum.ARMED_AWAY), status.getPartitionStates());
        String written = gson.toJson(status);
        assertTrue(written.contains("\"wifiStatus\":\"CANNOT_FIND_IP\""));
        assertTrue(written.contains("\"partitionArmedStates\":[\"DISARMED\"]"));
        try {
            // Unlike the account status, which reads an unknown value as null, an unknown GSM
            // status makes fromJson throw IllegalArgumentException.
            gson.fromJson("{\"gsmStatus\":\"NO_SIGNAL\"}", SecDevStatusMessage.class);
            fail("an unknown GSM status is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
