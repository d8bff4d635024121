/*
 * Holds the wire format shared by StrapClient and StrapAbstractHandler: single-byte command and
 * node tags, a variable-length integer, length-prefixed UTF-8 strings, and nodes built from them.
 * Every routine is static and works on the streams it is given, so both sides compose messages
 * from the same send and receive pairs. Readers turn an ERROR byte into StrapPeerError, a closed
 * stream into StrapProtocolError, END in node position into StrapNoMoreTriples, and PREFIX STACK
 * in integer position into StrapStackReceived.
 */
package fr.callalin.liris.strap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Routines and constants shared between the Client and the Handler class
 * 
 *
 */
public abstract class StrapBase {
    
    public static final String PROTOCOL_VERSION = "0.2";
    public static final String PACKAGE_VERSION = "0.1";

    /**
     * ERROR and PREFIX, read unsigned as 0xFF and 0xFE, have more leading one bits than any
     * integer head send_int writes, so readers can tell them apart from integers; the letter tags
     * are plain ASCII.
     */
    public static final byte ERROR     = -1;
    public static final byte ANY       = '*';
    public static final byte END       = '.';
    public static final byte TRIPLES   = 'T';
    public static final byte ADD       = 'A';
    public static final byte REMOVE    = 'R';
    public static final byte META      = 'M';
    public static final byte PREFIX    = -2;
    public static final byte FLUSH     = 'F';
    public static final byte STACK     = 'S';
    public static final byte URIREF    = 'U';
    public static final byte BNODE     = 'B';
    public static final byte LITERAL   = 'L';

    public static final
      byte safe_recv(InputStream is)
      throws IOException, StrapPeerError, StrapProtocolError {
        int b = is.read();
        if (b == -1) {
            throw new StrapProtocolError("peer unexpectedly closed connection");
        }

        // Every tagged read goes through here, so a peer's ERROR byte in any position becomes a
        // StrapPeerError carrying the message string that follows it.
        if ((byte)b == ERROR) {
            String msg = recv_str(is);
            throw new StrapPeerError(msg);
        }
        
        return (byte)b;
    }

    public static final
    void send_int(OutputStream os, long value) throws IOException {
        // -1 is reserved: it goes out as PREFIX FLUSH, which recv_int turns back into -1.
        if (value == -1) {
            os.write(PREFIX);
            os.write(FLUSH);
            return;
        }

        byte buf[] = new byte[8];
        int count = 0;
        // Collects the value's significant bytes big-endian at the end of buf; 0 leaves count at 0
        // and is written as one zero byte.
        for (; value > 0; value >>= 8) {
            count++;
            buf[8 - count] = (byte)value;
        }

        // The encoded length is the next power of two that holds the bytes, and the first byte
        // gets one leading one bit per doubling, with its remaining bits holding the high bits of
        // the value. For 200 (0xC8), one byte would do, but its top bit collides with the marker,
        // so ones becomes 1 and the two bytes 0x80 0xC8 go out. 300 (0x012C) fits two bytes with
        // room to spare and goes out as 0x81 0x2C.
        int ones = 0;
        int bytes = 1;
        while (bytes < count) {
            ones++;
            bytes *= 2;
        }
        byte mask = (byte)~(127 >> ones);
        if (bytes == count && (buf[8 - count] & mask) != 0)
        {
            ones++;
            bytes *= 2;
        }
        if (ones > 6) {
            throw new RuntimeException("interget is too long");
        } else if (ones > 0) {
            buf[8 - bytes] |= (byte)~(255 >> ones);
        }

        os.write(buf, 8 - bytes, bytes);
    }

    public static final
    long recv_int(InputStream is)
      throws IOException, StrapPeerError, StrapProtocolError, StrapStackReceived {
        byte h = safe_recv(is);
        return recv_int(is, h);
    }

    public static final
    long recv_int(InputStream is, byte head) throws IOException, StrapStackReceived {
        /* may be stack */
        if (head == PREFIX) {
            // After PREFIX only FLUSH and STACK have meaning; FLUSH yields -1, and STACK is
            // reported by exception so a caller expecting a count can serve a nested command.
            byte subcmd = (byte)is.read();
            if (subcmd == FLUSH) {
                return -1;
            } else if (subcmd == STACK) {
                throw new StrapStackReceived();
            }
        }

        /* process head */
        long val = head;
        // Each leading one bit of head doubles the total length and drops one bit from the mask
        // over the value bits. For head 0x81, one shift gives bytes 2 and mask 0x7F, so val starts
        // at 1 and the next byte 0x2C makes 300.
        int bytes = 1;
        long mask = 0xFF;
        while ((head & 0x80) != 0) {
            head <<= 1;
            bytes *= 2;
            mask = mask >> 1;
        }
        // Masking also clears the sign extension carried over from the byte head.
        val = val & mask;

        /* check size */
        if (bytes > 8) {
            throw new StrapInternalError("integer is too long");
        } else if (bytes > 1) {
            byte[] rest = new byte[bytes - 1];
            new DataInputStream(is).readFully(rest);
            for (int i = 0; i < rest.length; i++) {
                val = val << 8;
                val = val | (rest[i] & 0xFF);
            }
        }
        return val;
    }

    public static final
    void send_str(OutputStream os, String s) throws IOException {
        // A null is sent as the empty string, so the receiver gets "" where the sender had null,
        // as for a literal without lang or datatype.
        if (s == null)
            s = "";
        
	byte[] data = s.getBytes("UTF-8");

        send_int(os, data.length);
        if (data.length > 0)
            os.write(data);
    }

    public static final
    String recv_str(InputStream is) throws IOException, StrapPeerError, StrapProtocolError {
        int length = str_length(recv_int(is));
        return recv_str(is, length);
    }

    public static final
    String recv_str(InputStream is, byte head)
      throws IOException, StrapPeerError, StrapProtocolError {
        int length = str_length(recv_int(is, head));
        return recv_str(is, length);
    }

    private static
    int str_length(long length) throws StrapProtocolError {
        // Rejects negative lengths, which includes the -1 of PREFIX FLUSH, and lengths beyond an
        // int.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new StrapProtocolError("invalid string length " + length);
        }
        return (int)length;
    }

    private static
    String recv_str(InputStream is, int length) throws IOException, StrapPeerError {
        // Reads in chunks of at most 8192 bytes, so a large announced length does not allocate its
        // full size before data arrives; if the stream ends early, the bytes read so far are
        // decoded.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n == -1)
                break;
            data.write(chunk, 0, n);
            remaining -= n;
        }
	return new String(data.toByteArray(), "UTF-8");
    }

    public static final
    void send_node(OutputStream os, StrapNode node) throws IOException {
        // A null node is the ANY wildcard. Literals carry value, language and datatype as three
        // strings; the other types carry the value alone.
        if (node == null) {
            os.write(ANY);
        } else if (node.nodeType == URIREF ||
                   node.nodeType == BNODE ||
                   node.nodeType == LITERAL) {
            os.write(node.nodeType);
            send_str(os, node.val);
            if (node.nodeType == LITERAL) {
                send_str(os, node.lang);
                send_str(os, node.datatype);
            }
        } else {
            error(os, new StringBuffer("Unrecognized node type ")
                      .append((char)node.nodeType)
                      .toString()
                  );
        }
    }

    public static final
    void send_nodes(OutputStream os, LinkedList queue) throws IOException {
        while (!queue.isEmpty()) {
            // Drains the queue, leaving it empty for the next batch.
            send_node(os, (StrapNode)queue.remove(0));
        }
    }

    public static final
      StrapNode recv_node(OutputStream os, InputStream is)
      throws IOException, StrapPeerError, StrapProtocolError, StrapNoMoreTriples {
        byte h = safe_recv(is);
        return recv_node(os, is, h);
    }

    public static final
      StrapNode recv_node(OutputStream os, InputStream is, byte head)
      throws IOException, StrapPeerError, StrapProtocolError, StrapNoMoreTriples {
        // END in node position marks the end of a triples stream or a truncated pattern; callers
        // catch it as StrapNoMoreTriples.
        if (head == END) {
            throw new StrapNoMoreTriples();
        } else if (head == ANY) {
            return null;
        } else if (head == URIREF ||
                   head == BNODE ||
                   head == LITERAL) {
            String val = recv_str(is);
            StrapNode node = new StrapNode(head, val);
            if (head == LITERAL) {
                node.lang = recv_str(is);
                node.datatype = recv_str(is);
            }
            return node;
        } else {
            // error always throws, so an unknown tag never returns a node.
            error(os, new StringBuffer("Unrecognized format ")
                      .append((char)head)
                      .toString()
                       );
            return null;
        }
    }

    public static final
    void error(OutputStream os, String msg) throws IOException {
        os.write(ERROR);
        send_str(os, msg);
        throw new StrapInternalError(msg);
    }
}
