/*
 * Receives a multipart/form-data upload, parses the request body itself in fixed-size chunks, and
 * stores each uploaded file. MultiPartParser splits the body into FormData parts. Plain fields are
 * kept as strings, and a jrd_window field sets the enclosing action's tid, WM and win, which later
 * steps read. File parts are streamed into a new random folder under java.io.tmpdir. checkUploads
 * then applies the size and type limits, each file is moved into the window's temporary path and
 * saved to the user's upload library, and the reply lists one FileDef per file under the name
 * "uploads".
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FileDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

/**
 * <p>
 * A business action for uploading files: each file goes to the temporary folder of the window
 * and into the user's upload library.
 * </p>
 */
public class UpLoadFileAction extends AbstractAction {

    /**
     * Matched as a substring, so a content type that carries a boundary parameter after it still
     * passes.
     */
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Ends the boundary line and each header line in the body; searched for with indexOfPattern.
     */
    private static final byte[] CRLF = new byte[] { '\r', '\n' };

    /**
     * Bytes read per call; the parser's own buffer is sixteen times this, 1024 << 4 = 16384 bytes.
     */
    private static final int BUFFER_SIZE = 1024;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet
     * .ServletRequest, javax.servlet.ServletResponse)
     */
    public int doAction(ServletRequest req, ServletResponse res) {
        // Requests that are not multipart get 0, and this action writes no reply for them.
        String contentType = req.getContentType();
        if (contentType == null
                || contentType.indexOf(MULTIPART_FORM_DATA) == -1)
            return 0;
        // No environment check runs in this action, so the locale comes from the request, falling
        // back to the JVM default.
        Locale locale = req.getLocale();
        if (locale == null)
            locale = Locale.getDefault();
        ArrayList forms = new ArrayList();
        MultiPartParser parser = new MultiPartParser(forms);
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream is = null;
        // totalBytes counts the raw body, boundaries and part headers included, and that total is
        // what checkUploads compares with the size limit.
        long totalBytes = 0;
        int length = 0;
        try {
            is = req.getInputStream();
            while ((length = is.read(buffer)) != -1) {
                totalBytes = totalBytes + length;
                parser.parse(buffer, length);
            }
            // drain the data still buffered in the parser
            while ((length = parser.parse(buffer, 0)) > 0) {
            }
        } catch (WRException e) {
            Logger.logE(e);
            return super.writeErrorMessage(res, e, locale);
        }
        // IOException
        catch (IOException e) {
            WRException wre = new WRException(
                    131073, e);
            Logger.logE(wre);
            return super.writeErrorMessage(res, wre, locale);
        }
        // The library is fetched before the checks, but it is used only after all checks have
        // passed.
        AdhocResourceManager library;
        try {
            library = checkUploads(req, forms, totalBytes);
        } catch (WRException e) {
            Logger.logE(e);
            // On a failed check each stored part path is removed through FileUtil.getFilePath;
            // IOExceptions are swallowed so the check's own error is what the client sees.
            for (Iterator it = forms.iterator(); it.hasNext();) {
                FormData fd = (FormData) it.next();
                try {
                    if (fd.path != null)
                        FileUtil.deletePath(FileUtil.getFilePath(fd.path));
                } catch (IOException ioe) {
                }
            }
            return super.writeErrorMessage(res, e, locale);
        }
        JSONArray jsonarray = new JSONArray();
        Iterator iter = forms.iterator();
        while (iter.hasNext()) {
            FormData fd = (FormData) iter.next();
            if (fd.path != null) {
                String fileName = FileUtil.getFileName(fd.path);
                // The file keeps its name inside the window's temporary path, and the copy in the
                // random folder is deleted right after copying.
                String path = this.getTemporayPath() + fileName;
                if (path != null) {
                    try {
                        FileUtil.copyFile(fd.path, path);
                        FileUtil.deletePath(FileUtil.getFilePath(fd.path));
                    } catch (IOException e) {
                        WRException wre = new WRException(
                                65537, e);
                        Logger.logE(wre);
                        return super.writeErrorMessage(res, wre, locale);
                    }
                    try {
                        // The library receives the copy in the window's temporary path, and a
                        // failure stops the loop with files already handled kept.
                        saveToLibrary(library, fileName, path);
                    } catch (WRException e) {
                        Logger.logE(e);
                        return super.writeErrorMessage(res, e, locale);
                    }
                }
                // Only the reported path is changed: for example tmp\w1\a.csv is reported as
                // tmp/w1/a.csv, while the file on disk keeps native separators.
                path = path.replaceAll("\\\\", "/");
                // Pairs the form field name with the stored file name and the reported path.
                FileDef fileDef = new FileDef(fd.name, fileName, path);
                try {
                    jsonarray.put(fileDef.toJSONObject());
                } catch (JSONException e) {
                    WRException wre = new WRException(
                            196609, e);
                    Logger.logE(wre);
                    return super.writeErrorMessage(res, wre,
                            locale);
                }
            }
        }
        ResultObjectImpl result = new ResultObjectImpl("uploads",
                jsonarray);
        return super.writeMessage(res, new Message(result, locale));
    }

    /**
     * Checks an upload against the limits of the report server (ConfigurationAdhocUpload): it
     * must come from a known window, hold no more bytes than the upload size limit and only files
     * of the enabled types (by suffix, ignoring case).
     * 
     * @return the user upload library the files go to
     * @throws WRException 524291 for an unknown window, 524302 for a too large upload, 524301
     *             for a file of another type
     */
    private AdhocResourceManager checkUploads(ServletRequest req, List forms, long totalBytes) throws WRException {
        AdhocResourceManager library = UserDataToolkit.getAdhocResourceManager(ClientContext.getHttpRptServer(req));
        // In this class win is assigned only by the parser when it meets a jrd_window field, so an
        // upload without that field fails here.
        if (win == null)
            throw new WRException(524291, String.valueOf(tid));
        // saveToLibrary later reads user for the user id.
        user = win.getUserInfo();
        // The limit applies to the whole body, not per file: a 5,000-byte body with a limit of
        // 4,000 fails even if each file alone is smaller.
        if (totalBytes > ClientContext.getUploadSizeLimit())
            throw new WRException(524302, totalBytes + " > " + ClientContext.getUploadSizeLimit());
        List types = new ArrayList();
        String[] enabled = ClientContext.getUploadFileTypes();
        // A null list of enabled types accepts no file at all, while plain fields, whose path is
        // null, always pass.
        for (int i = 0; enabled != null && i < enabled.length; i++)
            types.add(enabled[i].toLowerCase());
        for (Iterator it = forms.iterator(); it.hasNext();) {
            FormData fd = (FormData) it.next();
            // The suffix is lowered and looked up without its first character: a suffix ".CSV"
            // becomes ".csv" and is checked as "csv". An empty suffix is rejected.
            String suffix = fd.path == null ? null : FileUtil.getFileSuffix(fd.fileName).toLowerCase();
            if (suffix != null && (suffix.length() == 0 || !types.contains(suffix.substring(1))))
                throw new WRException(524301, fd.fileName);
        }
        return library;
    }

    /**
     * Puts a copy of the uploaded file into the user's upload library.
     * 
     * @throws WRException 262155 when the library cannot take it
     */
    private void saveToLibrary(AdhocResourceManager library, String fileName, String path) throws WRException {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Saved under the user's id with an empty second argument and the plain file name; any
            // exception, including a missing file, becomes code 262155.
            library.saveFile(user.getUserID(), "", fileName, in);
        } catch (Exception e) {
            throw new WRException(262155, e);
        } finally {
            // The stream is closed on every path, and errors from closing are ignored.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Incremental parser fed one chunk per call. Unconsumed bytes stay in buffer between calls,
     * the part being streamed stays in current across calls, and finished parts are appended to
     * the shared forms list.
     */
    private class MultiPartParser {
        private ArrayList forms;

        /**
         * The first line of the body, without its line break, used as the part separator.
         */
        private byte[] boundary;

        private byte[] buffer;

        private int bufferLength;

        private FormData current;

        public MultiPartParser(ArrayList forms) {
            this.forms = forms;
        }

        /**
         * insert is the number of new bytes of byteArray to append. The return value is the number
         * of bytes still held, or 0 when a part header is incomplete or empty.
         */
        public int parse(byte[] byteArray, int insert) throws WRException {
            String contentdisp = null;
            // On the first call the boundary is read from the start of the chunk and the buffer is
            // sized at sixteen chunks. The same chunk is then parsed again, so the boundary line
            // is appended and found at position 0.
            if (boundary == null) {
                boundary = copyUntilCrlf(byteArray, insert);
                buffer = new byte[byteArray.length << 4];
                bufferLength = 0;
                return parse(byteArray, insert);
            }
            if (insert > 0) {
                System.arraycopy(byteArray, 0, buffer, bufferLength, insert);
                bufferLength += insert;
            }
            int idx = indexOfPattern(buffer, 0, bufferLength, boundary);
            if (idx != -1) {
                // enter data elements
                if (idx == 0) {
                    int i = boundary.length + 2;// size of boundary and line break
                    int j = indexOfPattern(buffer, i, bufferLength, CRLF);
                    // The closing boundary ends in "--" plus CRLF; since i skips two bytes after
                    // the boundary, the line break then sits at i and the empty header returns 0,
                    // which ends the drain loop in doAction.
                    if (j == -1 || j - i == 0)
                        return 0;
                    try {
                        contentdisp = new String(buffer, i,
                                j - i, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    i = j + 2;// size of newline break
                    // For the header 'form-data; name="f"; filename="a.csv"', keys[1] yields f and
                    // keys[2] yields a.csv through extractValue; a plain field has only two keys.
                    String[] keys = contentdisp.split(";");
                    current = new FormData();
                    // All parameters have a name field
                    current.name = extractValue(keys[1]);
                    // Parameters that are followed by file
                    // name and content type
                    if (keys.length > 2) {
                        // A file part's header is followed by a content-type line, and setFileName
                        // creates the folder the bytes will go to.
                        current
                                .setFileName(FileUtil
                                        .getFileName(extractValue(keys[2])));
                        j = indexOfPattern(buffer, i, bufferLength, CRLF);
                        if (j == -1)
                            return 0;
                        current.contentType = new String(buffer, i, j - i);
                        i = j + 2;
                    }
                    i += 2;// size of empty line
                    // no file content
                    if (keys.length < 3) {
                        // not file field
                        j = indexOfPattern(buffer, i, bufferLength, CRLF);
                        if (j == -1)
                            return 0;
                        try {
                            current.value = new String(buffer, i, j - i,
                                    "UTF-8");
                            i = j + 2;// size of newline break
                            // A jrd_window field selects the report window through the window
                            // manager and sets the enclosing action's tid, WM and win, which
                            // checkUploads needs.
                            if (current.name.equals("jrd_window")) {
                                tid = Tools.parseID(current.value);
                                WM = getWindowManager();
                                win = WM.getWindow(tid);
                            }
                            // A plain field is complete here and is added at once, while a file
                            // part is added only when the next boundary appears.
                            forms.add(current);
                            current.close();
                            current = null;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The consumed header bytes are shifted out, so the buffer now starts at the
                    // file content or the next boundary.
                    bufferLength = bufferLength - i;
                    System.arraycopy(buffer, i, buffer, 0, bufferLength);
                }
                // uploaded data element found
                else {
                    // The bytes before the boundary finish the current file, and the two bytes
                    // just before it are the line break that belongs to the separator.
                    if (current != null) {
                        // skip inserted CRLF
                        current.write(buffer, 0, idx - 2);
                        forms.add(current);
                        current.close();
                        current = null;
                    }
                    // The boundary is moved to position 0, so the next call reads the following
                    // part's headers.
                    bufferLength = bufferLength - idx;
                    System.arraycopy(buffer, idx, buffer, 0, bufferLength);
                }
            } else {
                // No boundary is held, so all but the last boundary.length bytes go to the current
                // file, keeping a boundary that may be split across chunks. With 1,100 bytes held
                // and a 40-byte boundary, 1,060 are written and 40 kept.
                idx = bufferLength - boundary.length;
                current.write(buffer, 0, idx);
                bufferLength = boundary.length;
                System.arraycopy(buffer, idx, buffer, 0, bufferLength);
            }
            return bufferLength;
        }

    };

    /**
     * Takes the text between the quotes of key="value", starting two characters after '=' and
     * dropping the last character: ' name="f1"' gives f1.
     */
    private static String extractValue(String token) {
        int st = token.indexOf("=") + 2;
        return token.substring(st, token.length() - 1);
    }

    /**
     * Copies the bytes before the first CRLF within the first until bytes, or returns null when
     * there is none.
     */
    private static byte[] copyUntilCrlf(byte[] src, int until) {
        byte[] bytes = null;
        int idx = indexOfPattern(src, 0, until, CRLF);
        if (idx != -1)
            bytes = copyRange(src, 0, idx);
        return bytes;
    }

    /**
     * tmpidx remembers where the current run of matching bytes began, and once j reaches the last
     * byte of sub that start is returned. For sub CRLF and src "ab\r\nc" the run starts at 2,
     * completes at 3, and 2 is returned.
     */
    private static int indexOfPattern(byte[] src, int start, int stop,
            byte[] sub) {
        int idx = -1; // occurrence index
        int boundaryLen = sub.length;
        // not enough bytes
        if (stop < boundaryLen)
            return idx;
        int tmpidx = -1;
        int j = 0;
        for (int i = start; i < stop; i++) {
            if (src[i] != sub[j]) {
                tmpidx = -1;
                j = 0;
            } else {
                tmpidx = (tmpidx == -1 ? i : tmpidx);
                if (j++ == boundaryLen - 1) {
                    idx = i;
                    break;
                }
            }
        }
        return (idx != -1 ? tmpidx : idx);
    }

    /**
     * Copies original[from, to) into a new array; from greater than to throws, and if to runs past
     * the end only the available bytes are copied, leaving zeros after them.
     */
    private static byte[] copyRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, Math.min(original.length
                - from, newLength));
        return copy;
    }

    /**
     * One multipart part: name and value for a plain field, or fileName, contentType and path for
     * a file whose bytes go to output as they arrive.
     */
    private class FormData {

        public FormData() {
        }

        String name;

        String fileName;

        String contentType;

        String path;

        String value;

        FileOutputStream output;

        /**
         * Each call creates a fresh folder under java.io.tmpdir, named by a random long, so two
         * parts with the same file name get separate folders.
         */
        public void setFileName(String _fileName) {
            this.fileName = FileUtil.getFileName(_fileName);
            String temppath = System.getProperty("java.io.tmpdir");
            if (!temppath.endsWith(File.separator))
                temppath = temppath + File.separator;
            Random random = new Random();
            String folder = temppath + random.nextLong() + File.separator;
            File newfolder = new File(folder);
            if (!newfolder.exists())
                newfolder.mkdirs();
            this.path = folder + this.fileName;
        }

        /**
         * The file is opened on the first write. The third argument is passed to
         * FileOutputStream.write as a length, which equals the end index because every call here
         * starts at 0.
         */
        public void write(byte[] data, int start, int stop)
                throws WRException {
            if (output == null) {
                try {
                    output = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    throw new WRException(65538, e);
                }
            }
            try {
                output.write(data, start, stop);
            } catch (IOException e) {
                throw new WRException(65537, e);
            }
        }

        /**
         * Errors while closing are ignored, and output is not reset afterwards.
         */
        public void close() {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
