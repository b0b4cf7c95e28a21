/*
 * Converts a block of trace text into a Vector of TraceMessage objects, one per accepted line.
 * convert turns its input into a String with toString, and parse splits that String at newlines.
 * Each line is classified by its prefix (TX, RX, LINK OK, or anything else as unknown), its TX/RX
 * markers are removed, and its space-separated tokens are decoded as hexadecimal shorts. LINK OK
 * lines produce no message. A line with any token that fails to decode is skipped without failing
 * the others. Each message keeps the line as it was before the markers were removed. main runs a
 * sample of TX and RX lines through convert and prints the result.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import java.util.Vector;

public final class TraceParser extends ItemConverter
{
    public TraceParser() {
    }

    public static void main(String[] args)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("RX 68 64 08 09 00 00 00 04 88 71 00 53 71 0E 10 14 0A 0A \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("RX 68 64 08 09 00 00 00 14 88 71 00 53 71 0E 10 14 0A 0A \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");
        sb.append("TX 68 08 64 02 00 00 00 00 08 10 03 \n");

        TraceParser parser = new TraceParser();

        Vector itemVector = parser.convert(sb.toString());

        // The Vector prints each element through toString, which gives back the original lines.
        System.out.println(itemVector);

    }


    /**
     *
     * @param input Object
     * @return Vector
     */
    @Override
    public Vector convert(Object input)
    {
         // A null input throws NullPointerException here.
         return parse(input.toString());
    }

    private Vector parse(String inputText)
    {
        // Empty input still yields one empty line. That line's single token "" decodes as "0x",
        // which throws, so that line is skipped.
        String[] textArray = inputText.trim().split("\n");

        Vector result = new Vector();

        for(String text : textArray)
        {
            byte type = 0;

            // Prefixes are matched case-sensitively on untrimmed lines, so an inner line such as "
            // TX 68" falls into the unknown type.
            if( text.startsWith("TX") )
            {
                type = 0;

            } else if( text.startsWith("RX") )
            {
                type = 1;

            } else if( text.startsWith("LINK OK") )
            {

                type = 2;

                // LINK OK lines produce no message, so type 2 never reaches the result.
                continue;

            } else
            {
                type = 3;
            }

            String textValue = text;

            text = text.replaceAll("\n","");

            // "TX:" is removed before "TX"; in the other order a lone ":" would be left as a token
            // and the line would fail to decode. replaceAll removes these markers anywhere in the
            // line, not only at its start.
            text = text.replaceAll("TX:","");
            text = text.replaceAll("TX","");
            text = text.replaceAll("RX:","");
            text = text.replaceAll("RX","");

            // trim also strips a trailing "\r", so lines from CRLF input still decode.
            text = text.trim();

            short[] data = null;

            try{

                // Splits on single spaces only. Two spaces in a row give an empty token, which
                // decodes as "0x" and throws, so that line is dropped.
                String[] strArray = text.split(" ");

                data = new short[strArray.length];

                TraceMessage msg = null;

                int inx = 0;

                for( String str : strArray )
                {
                    // Each token becomes one short, for example "88" -> 0x88 = 136. A token above
                    // 7FFF, such as "8000", is out of short range and throws, so that line is
                    // dropped.
                    data[inx++] = Short.decode("0x"+str);
                }

            } catch (NumberFormatException nex)
            {
                // A single bad token skips its own line only; the other lines are still
                // returned.
                continue;
            }

            // An unknown line (type 3) reaches here only if all its tokens were valid hex.
            result.add(new TraceMessage(data, type, textValue));
        }

        return result;
    }


}
