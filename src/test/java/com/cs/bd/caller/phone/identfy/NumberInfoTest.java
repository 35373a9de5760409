/*
 * Checks NumberInfo.toJson against expected JSON objects. Both sides are compared as parsed Gson
 * trees, so key order and spacing do not matter. One test fills every field and expects each one,
 * with categories written as numbers. The other sets only values that must be dropped and expects
 * just the raw number and the version.
 */
package com.cs.bd.caller.phone.identfy;

import static org.junit.Assert.assertEquals;

import com.cs.bd.caller.phone.CallerCategory;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberInfoTest {

    /**
     * JsonParser.parseString is lenient, so the single-quoted, unquoted-key literals below parse
     * to the same tree as the real output.
     */
    private static void assertJson(String expected, NumberInfo info) {
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(info.toJson()));
    }

    @Test
    public void toJsonWritesTheIdentifiedNumber() throws Exception {
        NumberInfo info = new NumberInfo("+442071234567");
        info.setPhoneNumber(PhoneNumberUtil.getInstance().parse("+442071234567", null));
        info.setCarrier("BT");
        info.setUserTag(CallerCategory.Takeout).setCustomTag("Pizza");
        info.setCloudTag(CallerCategory.Fraud).setCloudTagCount(12);
        info.setBloomSpam(false);
        // Country code and national number come from the parsed PhoneNumber, not the raw string.
        // Takeout is written as 7 and Fraud as 2.
        assertJson("{RawNumber:'+442071234567',CountryCode:44,NationalNumber:2071234567,Carrier:'BT',"
                + "UserTag:7,UserCustomTag:'Pizza',CloudTag:2,CloudTagCount:12,BloomSpam:false,Version:1}", info);
    }

    @Test
    public void toJsonLeavesOutWhatIsUnsetEmptyOrUnknown() {
        NumberInfo info = new NumberInfo("12345");
        // An empty carrier, a custom tag with no user tag, and an Unknown cloud tag with a count
        // all leave no key in the output.
        info.setCarrier("");
        info.setCustomTag("Pizza");
        info.setCloudTag(CallerCategory.Unknown).setCloudTagCount(3);
        assertJson("{RawNumber:'12345',Version:1}", info);
    }
}
