// Stand-in for the lite-http library's FileRequest (com.litesuits.http.request): downloads a URL into a file.
// a(listener) sets the listener.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

import java.io.File;

public class FileRequest extends AbstractRequest {

    private final File file;

    public FileRequest(String url, String filePath) {
        super(url);
        this.file = new File(filePath);
    }

    public File getFile() {
        return file;
    }

    public FileRequest a(HttpListener listener) {
        setHttpListener(listener);
        return this;
    }
}
