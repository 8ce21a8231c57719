package com.skplanet.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.skplanet.pdu.Response;

import org.junit.Test;

public class JsonConverterTest {
    @Test
    public void readsThePurchaseAnswer() {
        Converter converter = ConverterFactory.getConverter("json");
        // The price 1100 is read as a number and compared as 1100.0 with no tolerance.
        Response response = converter.fromJson("{\"identifier\":\"REQ1\",\"method\":\"request_purchase\",\"result\":{\"code\":\"0000\","
                + "\"message\":\"OK\",\"txid\":\"TX1\",\"receipt\":\"UkVD\",\"count\":1,\"product\":[{\"id\":\"0900\",\"name\":\"Gems\",\"price\":1100}]}}");
        assertEquals("0000", response.result.code);
        assertEquals("TX1", response.result.txid);
        assertEquals("UkVD", response.result.receipt);
        assertEquals("Gems", response.result.product.get(0).name);
        assertEquals(1100.0, response.result.product.get(0).price, 0);
        // Text that is not JSON must give null rather than throw.
        assertNull(converter.fromJson("not json"));
    }
}
