/*
 * Part of the stand-in servers (see StandIn): reading a multipart/form-data request body, as
 * httpmime's MultipartEntity writes it for the punch-card server's uploads.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Multipart {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private Multipart() {
    }

    /**
     * Puts the text parts into params and returns the file parts (those with a filename) by name;
     * nothing when the body isn't multipart.
     */
    public static Map<String, byte[]> parse(String contentType, byte[] body, Map<String, String> params) {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Matcher boundary = (contentType == null) ? null : BOUNDARY.matcher(contentType);
        if (boundary == null || !contentType.startsWith("multipart/") || !boundary.find())
            return files;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0)
                break;
            byte[] part = Arrays.copyOfRange(body, partStart, next - 2); // less the CRLF before the delimiter
            int headersEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String headers = new String(part, 0, headersEnd, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, headersEnd + 4, part.length);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (headers.contains("filename="))
                    files.put(name.group(1), content);
                else
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return files;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
