/*
 * Guesses a courier code from a waybill number. getCompany upper-cases the number, tries fixed
 * prefixes, then regular expressions checked through test, and returns the code of the first match
 * or an empty string.
 */
package com.beltavia;

import java.util.regex.Pattern;

public class ScanUtils {


    /**
     * Uses find, so a pattern demands a whole-string match only when it is anchored with ^ and $,
     * as every alternative in getCompany's patterns is; the pattern is compiled afresh on each
     * call.
     */
    public static boolean test(String reg, String str) {
        return Pattern.compile(reg).matcher(str).find();
    }

    public static String getCompany(String waybill) {
        // A null waybill throws NullPointerException here; upper-casing lets lowercase prefixes
        // such as "sf" match.
        waybill = waybill.toUpperCase();
        // Checks run in order and the first hit wins, so overlapping rules are settled by
        // position. For example, the 15-character 770000000000000 fits ^77[0-9]{13}$ and gives
        // STO, while the 13-digit 7700000000000 misses that rule and every later one until the
        // YUNDA list, where 77 plus 11 digits matches.
        if(waybill.startsWith("SF")){
            // SF-顺丰速运
            return "SF";
        } else if (waybill.startsWith("SN")) {
            // SNWL-苏宁快递
            return "SNWL";
        } else if (waybill.startsWith("JD")) {
            // JD-京东快递
            return "JD";
        } else if (waybill.startsWith("YT")) {
            // YTO-圆通速递
            return "YTO";
        } else if (waybill.startsWith("TT")) {
            // TTKDEX-天天速递
            return "TTKDEX";
        } else if (test("^77[0-9]{13}$", waybill)) {

            // STO-申通快递
            return "STO";
        } else if (test("^(JT)[0-9]{13}$", waybill)) {

            // JT-极兔速递
            return "JT";
        }

        else if (test("^[Dd]{2}[8-9][0-9]{15}$|^([Yy])[0-9]{12}$|^([Gg])8[0-9]{16}$|^([Mm])[0-9]{14}$|^" +
                "([Yy])([Tt])[0-9a-zA-Z]{13}$", waybill)) {
            // YTO-圆通速递
            return "YTO";

        } else if (test("^(55[0-9]{13})$|^" +
                "((A|B|D|E)[0-9]{12})$|" +
                "^(BXA[0-9]{10})$|" +
                "^(K8[0-9]{11})$|" +
                "^(C0000[0-9]{8})$|" +
                "^((50|51)[0-9]{12})$|" +
                "^58[0-9]{14}$", waybill)) {
            // HTKY-百世快递
            return "HTKY";

        } else if (test("^(STO)[0-9]{10}$", waybill)) {
            // STO-申通快递
            return "STO";

        } else if (test("^(10|11|12|13|14|15|16|17|19|31|35|39|46|42|43|60|68|70|77|80|85|88)[0-9]{11}$", waybill)) {
            // YUNDA-韵达快递
            return "YUNDA";

        } else if (waybill.startsWith("6606")) {

            // STO-申通快递
            return "STO";


        } else if (test("^7[578][0-9]{12}$|" +
                "^[56][0-9]{11}$|" +
                "^((A881|A882)[0-9]{9})$|" +
                "^7(31|34|81|51|53)[0-9]{11}$|" +
                "^73211[0-9]{9}$|" +
                "^7777[0-9]{10}$|" +
                "^777600[0-9]{8}$|" +
                "^77761[0-9]{9}$", waybill)) {
            // ZTO-中通快递
            return "ZTO";

        } else if (test("^(53|94)[0-9]{10}$|" +
                "^(1200|1201|1202|1203|1204|1205|1206|1207|1208)[0-9]{8}$|" +
                "^54[0-9]{10}$|" +
                "^665[0-9]{9}$|" +
                "^63[0-9]{10}$|" +
                "^731[0-9]{11}$|" +
                "^751[0-9]{11}$|" +
                "^73220[0-9]{9}$|" +
                "^73200[0-9]{9}$|" +
                "^73210[0-9]{9}$|" +
                "^771[0-9]{11}$|" +
                "^91[0-9]{10}$|" +
                "^73211[0-9]{9}$|" +
                "^781[0-9]{11}$|" +
                "^73222[0-9]{9}$|" +
                "^734[0-9]{11}$|" +
                "^75210[0-9]{9}$|" +
                "^73223[0-9]{9}$|" +
                "^73224[0-9]{9}$|" +
                "^882[0-9]{9}$|" +
                "^7777[0-9]{10}$|" +
                "^753[0-9]{11}$|" +
                "^73226[0-9]{9}$|" +
                "^77761[0-9]{9}$|" +
                "^73227[0-9]{9}$|" +
                "^73225[0-9]{9}$", waybill)) {
            // ZTO-中通快递
            return "ZTO";
        }
        // A number matching no rule returns an empty string rather than null.
        return "";

    }
}
