/*
 * Checks that ScanUtils.getCompany maps each tracking number to a company code through prefix and
 * length rules tried in order.
 */
package com.beltavia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScanUtilsTest {

    @Test
    public void getCompanyFollowsTheCarrierRulesInOrder() {
        // A lowercase prefix still matches, so this rule ignores case.
        assertEquals("SF", ScanUtils.getCompany("sf1234567890"));
        assertEquals("SNWL", ScanUtils.getCompany("SN123"));
        assertEquals("JD", ScanUtils.getCompany("JDVA0001"));
        assertEquals("YTO", ScanUtils.getCompany("YT1234567890123"));
        assertEquals("TTKDEX", ScanUtils.getCompany("TT123"));
        assertEquals("STO", ScanUtils.getCompany("773012345678901"));
        assertEquals("JT", ScanUtils.getCompany("JT1234567890123"));
        // A DD prefix maps to the same code as YT, so the code is not just the number's prefix.
        assertEquals("YTO", ScanUtils.getCompany("DD8123456789012345"));
        assertEquals("HTKY", ScanUtils.getCompany("551234567890123"));
        assertEquals("STO", ScanUtils.getCompany("STO1234567890"));
        assertEquals("YUNDA", ScanUtils.getCompany("4312345678901"));
        // 6606 is tested before ZTO's twelve-digit rule
        assertEquals("STO", ScanUtils.getCompany("660612345678"));
        // 6506 does not start with 6606, so this twelve-digit number falls through to the
        // twelve-digit rule.
        assertEquals("ZTO", ScanUtils.getCompany("650612345678"));
        assertEquals("ZTO", ScanUtils.getCompany("882123456789"));
        // When no rule matches, the result is an empty string, not null.
        assertEquals("", ScanUtils.getCompany("ABC"));
    }
}
