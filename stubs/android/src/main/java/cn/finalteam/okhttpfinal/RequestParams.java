/*
 * Keeps fields in the order added. A null value is sent as an empty string, a missing File is
 * dropped, and any File makes the body multipart.
 */
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): the form fields of one request. The body is
 * form-encoded, or multipart/form-data as soon as a File part is present.
 */
public class RequestParams {
    final String taskKey;
    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext cycleContext) {
        taskKey = cycleContext == null ? null : cycleContext.getHttpTaskKey();
    }

    public void addFormDataPart(String key, String value) {
        fields.add(new String[]{key, value == null ? "" : value});
    }

    public void addFormDataPart(String key, File file) {
        if (file != null && file.exists()) {
            files.add(new Object[]{key, file});
        }
    }

    RequestBody toBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] f : fields) {
                form.add(f[0], f[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] f : fields) {
            multipart.addFormDataPart(f[0], f[1]);
        }
        for (Object[] f : files) {
            File file = (File) f[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart((String) f[0], file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
