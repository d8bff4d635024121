/*
 * Checks the StrapBase wire codec against in-memory streams. It covers variable-length integers
 * with -1 as the flush marker, UTF-8 strings, nodes, peer errors and the end-of-triples byte. Each
 * value written by a send method must come back unchanged from the matching receive method.
 */
package fr.callalin.liris.strap;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

public class StrapBaseTest {

    private static byte[] envoie(long valeur) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StrapBase.send_int(os, valeur);
        return os.toByteArray();
    }

    private static long recoit(byte[] octets) throws Exception {
        return StrapBase.recv_int(new ByteArrayInputStream(octets));
    }

    @Test
    public void entiersAuPlusCourtEtAllerRetour() throws Exception {
        assertArrayEquals(new byte[] {5}, envoie(5));
        // 300 is 0x12C. The first byte carries the marker bit 0x80 plus the high part 0x01, and
        // the second carries the low byte 0x2C.
        assertArrayEquals(new byte[] {(byte)0x81, 0x2C}, envoie(300));
        // 0x80 needs the marker bit: two bytes
        assertArrayEquals(new byte[] {(byte)0x80, (byte)0x80}, envoie(128));
        // Wider values take longer forms: 0x123456 needs four bytes and 0x1234567890 needs eight.
        assertEquals(4, envoie(0x123456).length);
        assertEquals(8, envoie(0x1234567890L).length);
        // 127 and 128 sit on either side of the change from one byte to two checked above.
        for (long v : new long[] {0, 1, 127, 128, 300, 0x3FFF, 0x4000, 0x123456, 0x1234567890L})
            assertEquals(v, recoit(envoie(v)));
    }

    @Test
    public void entierArriveOctetParOctet() throws Exception {
        // This stream hands out at most one byte per read, so recv_int must keep reading until the
        // whole value has arrived.
        FilterInputStream goutte = new FilterInputStream(new ByteArrayInputStream(envoie(0x123456))) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertEquals(0x123456, StrapBase.recv_int(goutte));
    }

    @Test
    public void moinsUnEstFlush() throws Exception {
        // -1 is not encoded as a number but as PREFIX then FLUSH, and it reads back as -1.
        assertArrayEquals(new byte[] {StrapBase.PREFIX, StrapBase.FLUSH}, envoie(-1));
        assertEquals(-1, recoit(envoie(-1)));
    }

    @Test(expected = StrapStackReceived.class)
    public void prefixeStackSignale() throws Exception {
        // PREFIX followed by STACK makes recv_int throw StrapStackReceived instead of returning a
        // value.
        recoit(new byte[] {StrapBase.PREFIX, StrapBase.STACK});
    }

    @Test
    public void chainesUtf8EtNull() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StrapBase.send_str(os, "λόγος");
        StrapBase.send_str(os, null);
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        assertEquals("λόγος", StrapBase.recv_str(is));
        // The null string sent above reads back as the empty string.
        assertEquals("", StrapBase.recv_str(is));
    }

    @Test(expected = StrapProtocolError.class)
    public void longueurFlushRefuseePourUneChaine() throws Exception {
        // The flush value is refused where a string length is expected.
        StrapBase.recv_str(new ByteArrayInputStream(envoie(-1)));
    }

    @Test
    public void noeudsAllerRetour() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StrapBase.send_node(os, new StrapNode(StrapBase.LITERAL, "logos", "grc", null));
        StrapBase.send_node(os, new StrapNode(StrapBase.URIREF, "http://x/y"));
        StrapBase.send_node(os, null);
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        // recv_node takes the output stream as well as the input. A null datatype comes back as
        // the empty string, and a null node comes back as null.
        StrapNode l = StrapBase.recv_node(os, is);
        assertEquals("L|logos", l.toString());
        assertEquals("grc", l.lang);
        assertEquals("", l.datatype);
        assertEquals("U|http://x/y", StrapBase.recv_node(os, is).toString());
        assertNull(StrapBase.recv_node(os, is));
    }

    @Test
    public void erreurDuPairLue() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // error both writes the message to the stream and throws StrapInternalError on this
            // side. safe_recv then reports that message as a StrapPeerError.
            StrapBase.error(os, "refus");
            fail();
        } catch (StrapInternalError e) {
        }
        try {
            StrapBase.safe_recv(new ByteArrayInputStream(os.toByteArray()));
            fail();
        } catch (StrapPeerError e) {
            assertEquals("refus", e.getMessage());
        }
    }

    @Test(expected = StrapNoMoreTriples.class)
    public void finDesTriplets() throws Exception {
        // A lone END byte where a node is expected throws StrapNoMoreTriples.
        StrapBase.recv_node(new ByteArrayOutputStream(),
                            new ByteArrayInputStream(new byte[] {StrapBase.END}));
    }
}
