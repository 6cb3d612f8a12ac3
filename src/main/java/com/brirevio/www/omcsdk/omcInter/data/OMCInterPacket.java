/*
 * Builds and reads the SDK's binary frames. A frame has two fixed start bytes, a sync code at
 * bytes 2–5, the terminal code from byte 6, a type byte at 38, a payload length at 39–42, the
 * payload from 43 and one trailing checksum byte, so it is 44 bytes plus its payload. getBytes
 * assembles a frame and the static readers take one apart. Run isValid before payload or
 * isCheckCodeValid, because those index by the declared length without bounds checks.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.OMCInterParameter;

public class OMCInterPacket {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MATCH = 1;
    /**
     * Each reply type is its request type plus 128, so only the high bit separates them. For
     * example, TYPE_PULL_ACK is 7 + 128 = 135.
     */
    public static final int TYPE_MATCH_ACK = TYPE_MATCH + 128;
    public static final int TYPE_BUTTON = 2;
    public static final int TYPE_BUTTON_ACK = TYPE_BUTTON  + 128;
    public static final int TYPE_TEXTINPUT = 3;
    public static final int TYPE_TEXTINPUT_ACK = TYPE_TEXTINPUT  + 128;
    public static final int TYPE_SENSOR = 4;
    public static final int TYPE_SENSOR_ACK = TYPE_SENSOR  + 128;
    public static final int TYPE_MOUSE = 5;
    public static final int TYPE_MOUSE_ACK = TYPE_MOUSE   + 128;
    public static final int TYPE_PUSH = 6;
    public static final int TYPE_PUSH_ACK = TYPE_PUSH   + 128;
    public static final int TYPE_PULL = 7;
    public static final int TYPE_PULL_ACK = TYPE_PULL  + 128;
    public static final int TYPE_TOUCH = 8;
    public static final int TYPE_TOUCH_ACK = TYPE_TOUCH  + 128;
    public static final int TYPE_DISPLAY = 9;
    public static final int TYPE_DISPLAY_ACK = TYPE_DISPLAY  + 128;
    public static final int TYPE_MATCH_WITH_DEVICE = 10;
    public static final int TYPE_MATCH_WITH_DEVICE_ACK = TYPE_MATCH_WITH_DEVICE  + 128;
    public static final int TYPE_IDENTIFY = 11;
    public static final int TYPE_IDENTIFY_ACK = TYPE_IDENTIFY + 128;
    public static final int TYPE_CAER_BROADCAST = 12;
    public static final int TYPE_CAER_BROADCAST_ACK = TYPE_CAER_BROADCAST + 128;
    public static final int TYPE_HEART = 13;
    public static final int TYPE_HEART_ACK = TYPE_HEART + 128;
    public static final byte BEGIN_SYMBOL[] = new byte[]{0x7E, 0x23};
    /**
     * Checks size only: the declared length must fit, so a 50-byte array allows a payload of at
     * most 6. Neither the start bytes nor the checksum are examined here.
     */
    public static boolean isValid(byte[] packet) {
        if (packet.length < 44) return false;
        int length = payloadLength(packet);
        if (length < 0 || length > packet.length - 44) return false;
        return true;
    }

    /**
     * An array shorter than 6 bytes throws from arraycopy, outside the try. Only a failure inside
     * Hex.byte2Int is turned into -1.
     */
    public static int getSyncCode(byte[] bytePacket) {
        byte[] syncBytes = new byte[4];
        System.arraycopy(bytePacket, 2, syncBytes, 0, 4);
        try {
            return Hex.byte2Int(syncBytes);
        }catch (Exception e){
            return -1;
        }
    }

    public static int getType(byte[] bytePacket) {
        return Hex.byteToInt(bytePacket[38]);
    }

    public static int payloadLength(byte[] bytePacket) {
        byte[] length = new byte[4];
        System.arraycopy(bytePacket, 39, length, 0, 4);
        return Hex.byte2Int(length);
    }

    public static byte[] payload(byte[] bytePacket) {
        int length = OMCInterPacket.payloadLength(bytePacket);
        byte[] payload = new byte[length];
        System.arraycopy(bytePacket, 43, payload, 0, length);
        return payload;
    }

    /**
     * Compares the byte at index length + 43 (the end of the declared frame), not the array's last
     * byte, so bytes beyond the declared frame are ignored.
     */
    public static boolean isCheckCodeValid(byte[] packet) {
        int length = payloadLength(packet);
        if (packet[length + 44 - 1] != getCheckCode(packet)) return false;
        return true;
    }

    public static byte[] getBytes(byte[] payload, int type, byte[] syncBytes) {
        byte[] payloadLengthBytes = Hex.int2Byte(payload.length);
        byte[] command = new byte[44 + payload.length];
        //symbol
        System.arraycopy(BEGIN_SYMBOL, 0, command, 0, BEGIN_SYMBOL.length);
        //sync
        System.arraycopy(syncBytes, 0, command, 2, syncBytes.length);
        //terminal
        byte[] terminalCode = OMCInterParameter.getTerminalCode();
        // The terminal code starts at byte 6, and the layout leaves 32 bytes for it before the
        // type byte at 38.
        System.arraycopy(terminalCode, 0, command, 6, terminalCode.length);
        //type
        command[38] = (byte)type;
        //payload
        System.arraycopy(payloadLengthBytes, 0, command, 39, 4);
        // The length header copied above must be in place before the checksum is computed, because
        // getCheckCode reads that header back from command to know how many bytes to sum.
        System.arraycopy(payload, 0, command, 43, payload.length);
        //checkcode
        command[command.length - 1] = getCheckCode(command);
        return command;
    }



    /**
     * Sums every byte before the checksum position into a byte that wraps modulo 256, so bytes
     * totalling 300 give 44. The header's payload length, not the array size, decides how many
     * bytes are summed.
     */
    public static byte getCheckCode(byte[] bytePacket) {
        byte[] result = new byte[1];
        result[0] = 0x00;
        for (int i = 0; i < (payloadLength(bytePacket) + 44 - 1); i++) {
            result[0] += bytePacket[i];
        }
        return result[0];
    }
}
