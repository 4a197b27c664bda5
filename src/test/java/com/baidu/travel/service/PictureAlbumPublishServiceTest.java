/*
 * Saves a one-day, one-photo album draft under a local id, calls publish with that id, and then
 * builds and runs the service that publish asked to start. The service works against a local
 * ApiServer while the test idles the main looper until mRunning goes false. The three recorded
 * requests must come in the order create, upload, publish. Afterwards no draft file and no upload
 * status may remain.
 */
package com.baidu.travel.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.manager.PictureAlbumFileManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import webapi.ApiServer;

/** Album draft upload: publish(ptid) starts the service, which creates the album online, uploads its photos and publishes it. */
@RunWith(RobolectricTestRunner.class)
public class PictureAlbumPublishServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void draftIsCreatedOnlineItsPhotosUploadedAndPublished() throws Exception {
        File api = tmp.newFolder("api");
        // Each answer file is served for its path, and the created album's ptid pt100 is what the
        // later publish request must carry.
        DiscoverFragmentTest.answer(api, "pictravel/app/createalbum", "{\"errno\":0,\"data\":{\"ptid\":\"pt100\"}}");
        DiscoverFragmentTest.answer(api, "pictravel/app/uploadphoto", "{\"errno\":0,\"data\":{\"puid\":\"p1\"}}");
        DiscoverFragmentTest.answer(api, "pictravel/app/publishalbum", "{\"errno\":0,\"data\":{}}");
        ApiServer server = new ApiServer(api, 0).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            RequestHelper.setHostAddress(server.getHostAddress());
            PictureAlbum draft = new PictureAlbum();
            draft.ptid = "local-7";
            draft.title = "West Lake";
            draft.published = false;
            PictureAlbum.PAPhoto photo = new PictureAlbum.PAPhoto();
            // newFile creates an empty file, so the photo's url points at a real path for the
            // upload to read.
            photo.url = tmp.newFile("lake.jpg").getPath();
            draft.days = new java.util.ArrayList<PictureAlbum.PADay>();
            draft.days.add(new PictureAlbum.PADay());
            draft.days.get(0).photos = java.util.Collections.singletonList(photo);
            // The draft is stored under its local id, the same id passed to publish below.
            PictureAlbumFileManager.getInstance().save("local-7", draft);

            PictureAlbumPublishService.publish("local-7");
            // publish only asks for the service to start, so the Intent is taken from the shadow
            // and used to build and run the service by hand, with flags 0 and start id 1.
            Intent start = shadowOf(app).getNextStartedService();
            Robolectric.buildService(PictureAlbumPublishService.class, start).create().startCommand(0, 1);
            // Waits at most 400 rounds of 50 ms, about 20 s, for the service to clear mRunning.
            for (int i = 0; i < 400 && PictureAlbumPublishService.mRunning.get(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertFalse(PictureAlbumPublishService.mRunning.get());
            String create = server.getRequests().get(0);
            assertTrue(create, create.startsWith("POST /pictravel/app/createalbum"));
            // Form encoding turns the title's space into a plus sign.
            assertTrue(create, create.contains("title=West+Lake"));
            String upload = server.getRequests().get(1), publish = server.getRequests().get(2);
            assertTrue(upload, upload.startsWith("POST /pictravel/app/uploadphoto") && upload.contains("lake.jpg"));
            assertTrue(publish, publish.startsWith("POST /pictravel/app/publishalbum") && publish.contains("ptid=pt100"));
            // published: the draft's file is gone under both ids and no upload state is left
            assertNull(PictureAlbumFileManager.getInstance().read("local-7"));
            // Checking both ids covers a draft file kept under either the local id or the server's
            // ptid.
            assertNull(PictureAlbumFileManager.getInstance().read("pt100"));
            assertNull(PictureAlbumPublishService.PictureAlbumUploadStatusProvider.getInstance().getStauts("pt100"));
        } finally {
            server.stop();
        }
    }
}
