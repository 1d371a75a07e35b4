/*
 * Builds OkHttp request bodies and query strings from parameter maps. Both go through
 * paramToString, so values are turned into text the same way in forms, multipart parts and URLs.
 * buildRequestBody picks a form or a multipart body depending on whether files are given.
 */
package yapl.android.http;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import yapl.android.Yapl;
import yapl.android.misc.JsonHelper;
import yapl.android.misc.YaplFileManager;

public class YaplNetworkRequestUtils {

    /**
     * A form body of the params, or a multipart one when there are files. Returns null when a file
     * can't be found.
     */
    public static RequestBody buildRequestBody(Map<String, Object> params, List<YaplNetworkRequestManager.FileParam> files) {
        // A null or empty file list gives a plain url-encoded form, and null params give an empty
        // one.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    builder.add(param.getKey(), paramToString(param.getValue()));
                }
            }
            return builder.build();
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), paramToString(param.getValue()));
            }
        }
        for (YaplNetworkRequestManager.FileParam fileParam : files) {
            // Relative paths are in the app's private directory.
            File file = new File(YaplFileManager.getFilePath(fileParam.path));
            // A single missing file aborts the whole body and returns null, so callers that pass
            // files must check for null.
            if (!file.isFile()) {
                Yapl.logAlert("Can't find the file " + fileParam.path + " for the request parameter " + fileParam.paramName);
                return null;
            }
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            // The type is guessed from the file extension, for example "a.jpg" gives image/jpeg.
            // An unknown extension falls back to application/octet-stream.
            MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
            builder.addFormDataPart(fileParam.paramName, file.getName(), RequestBody.create(file, mediaType));
        }
        return builder.build();
    }

    /**
     * The url with each param added to its query.
     */
    public static String urlByAppendingParams(String url, Map<String, Object> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL that can't be parsed, or null params, returns the input unchanged.
        if (httpUrl == null || params == null) {
            return url;
        }

        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values are percent-encoded and added after any query the URL already has. A name
            // that is already there is added again, not replaced.
            builder.addQueryParameter(param.getKey(), paramToString(param.getValue()));
        }
        return builder.build().toString();
    }

    /**
     * Objects and arrays go as JSON text, null as an empty string.
     */
    private static String paramToString(Object value) {
        if (value == null) {
            return "";
        }
        // Maps and lists go as JSON text, for example a list of 1 and 2 gives "[1,2]". If the
        // conversion fails, toString is used instead.
        if (value instanceof Map || value instanceof List) {
            try {
                return JsonHelper.toJSON(value).toString();
            } catch (Exception e) {
                return value.toString();
            }
        }
        return value.toString();
    }
}
