/*
 * Fetches the top-scene list from a remote endpoint and keeps a JSON copy on external storage for
 * offline use. getParams sends the is_sug flag set by setSug. DataDownloaded parses the response
 * into mData and, when parsing succeeds and that flag is 1, overwrites the local file through
 * saveData. requestLocalData reads that file back, or on first use copies the bundled asset into
 * it, and parses the text with the same TopScene.fromJson. The base class is also told to cache
 * responses under a fixed key and name.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.baidu.travel.model.TopScene;
import com.baidu.travel.net.RequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class TopSceneData extends LvyouData {
    
    private static final String TAG = "TopSceneData";
    /**
     * Fixed path shared by saveData and requestLocalData; it is built once when the class loads,
     * so it uses the external storage directory as it was at that moment.
     */
    private static final String JSON_FILE = Environment.getExternalStorageDirectory() 
            + File.separator + "BaiduLvyou/scene2/guide_top_scene.json";
    
    /**
     * Sent as is_sug; only the value 1 lets a successful download replace the local JSON file.
     */
    private int mIsSug = 0;
    
    private TopScene mData;
    
    private static final long serialVersionUID = -3246115689742534788L;
    
    public TopSceneData(Context context) {
        super(context);
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(107);
    }
    
    public void setSug(int isSug) {
        mIsSug = isSug;
    }
    
    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("is_sug", String.valueOf(mIsSug));
        return params;
    }
    
    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            String data = task.getData();
            mData = TopScene.fromJson(data);
            // A response that fails to parse, or parses without a data member, is reported as a
            // network error and is not saved.
            if (mData == null || mData.data == null) {
                updateStatus(task, DATA_NET_ERROR, 20489);
            } else {
                updateStatus(task, DATA_SUCCESS, 0);
                
                // The raw response text is written, not mData, so requestLocalData later parses it
                // with the same fromJson call.
                if (mIsSug == 1) {
                    saveData(data);
                }
            }
        }
    }
    
    // Reads the cached file; if it does not exist yet, falls back to the bundled asset and caches it.
    public TopScene requestLocalData() {
        // Returns null when no bytes are read from either the file or the asset; otherwise the
        // result is whatever TopScene.fromJson gives for the text.
        TopScene scene = null;
        String json = null;
        File jsonFile = new File(JSON_FILE);
        if (!jsonFile.exists()) {
            AssetManager as = mContext.getAssets();
            try {
                InputStream fs = as.open("guide_top_scene.json");
                byte[] fData = loadData(fs);   
                if (fData != null) {
                    // new String decodes the bytes with the platform default charset.
                    json = new String(fData);
                    // Copying the asset into the file means later calls take the file branch, and
                    // a later download with is_sug 1 replaces that copy.
                    saveData(json);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {  
            try {
                FileInputStream fs = new FileInputStream(jsonFile);
                byte[] fData = loadData(fs);
                if (fData != null) {
                    json = new String(fData);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        if (json != null) {
            scene = TopScene.fromJson(json);
        }
        
        return scene;
    }
    
    /**
     * Reads the stream with a single read into a buffer sized by available(), and closes it in the
     * finally block; returns null for a null stream or when reading throws.
     */
    private byte[] loadData(InputStream stream) {
        byte[] result = null;
        if (stream != null) {
            try {
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                result = buffer;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Creates the directory if needed and writes data over the JSON file; IO failures are printed
     * and swallowed, so callers cannot tell whether the write happened.
     */
    private void saveData(String data) {
        File fileDir = new File(Environment.getExternalStorageDirectory() 
                + File.separator + "BaiduLvyou/scene2/");
         
        File file = new File(JSON_FILE);
        FileWriter fw = null;
        try {
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file.deleteOnExit();
            file.createNewFile();
            
            fw = new FileWriter(file);
            fw.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public TopScene getData() {
        return mData;
    }
    
    @Override
    protected boolean shouldCache() {
        return true;
    }
    
    @Override
    protected String getCacheKey() {
        // The fixed key means every instance shares one cache entry whatever the is_sug flag is.
        return "pn=0";
    }
    
    @Override
    protected String getCacheName() {
        return TAG;
    }
}
