/*
 * Tests the post writing screen: choosing a category, adding pictures from the album and the
 * camera, publishing, and what becomes of the reduced copies made for upload. openWritePost opens
 * the screen from the second tab with its category popup showing. addPicture taps the grid's add
 * tile and an item of the photo dialog, and returns the intent started for a result; the tests
 * answer that intent with receiveResult. The second test ends the server session during a send, so
 * login is asked for and no post is stored. It then adds a camera shot and checks that the retry
 * deletes the reduced copy it uploaded. Posts are read back from the in-process backend's store.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.solririo.cqp.activity.AddRecommedProductActivity;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.WritePostActivity;
import com.solririo.cqp.util.PictureUtil;
import com.zhy.imageloader.ChoosePicturesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Store;

public class WritePostTest extends AppTest {

    static WritePostActivity openWritePost() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f2);
        settle();
        click(main, R.id.layout_right);
        waitFor("write screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WritePostActivity write = next(WritePostActivity.class);
        // The screen opens with the category popup; looking up its first option here makes the
        // popup's views available before a test picks one.
        popup(R.id.tv_select_01);
        return write;
    }

    /** the "add" tile, then an item of the photo dialog (0 camera, 1 album); the screen it starts */
    static Intent addPicture(WritePostActivity write, int item) {
        GridView grid = write.findViewById(R.id.writepost_gridview);
        // The add tile is the grid's last item, at position count - 1, which is 0 before any
        // picture is added.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Drops the start recorded on the application, so later waits that peek at it only see
        // starts made after this point.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(write).getNextStartedActivityForResult().intent;
    }

    static File picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        // 1200x1600 pixels, large enough that the upload must be reduced; the first test expects
        // it sent 600 wide.
        ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** ticks the first picture in the chooser and returns it */
    static void chooseFirstPicture(WritePostActivity write) {
        Intent intent = addPicture(write, 1);
        ChoosePicturesActivity chooser = Robolectric.buildActivity(ChoosePicturesActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(write).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * The store appends posts, so the last entry is the newest; an empty list throws.
     */
    static Store.Post lastPost(backend.Backend b) {
        return b.store.posts.get(b.store.posts.size() - 1);
    }

    @Test
    public void writeAPostWithACategoryAndAPicture() throws Exception {
        File original = picture("h10-qipao.png");
        login("13800000001");
        WritePostActivity write = openWritePost();
        // The second category option sets the shown category, and its stored type is checked after
        // publishing.
        popup(R.id.tv_select_02).performClick();
        assertEquals("美丽传奇", PostDetailTest.text(write, R.id.tv_selected_sort));
        chooseFirstPicture(write);
        // One chosen picture plus the trailing add tile makes two grid items.
        assertEquals(2, ((GridView) write.findViewById(R.id.writepost_gridview)).getAdapter().getCount());
        ((EditText) write.findViewById(R.id.edt_posttext)).setText("新做的旗袍");
        click(write, R.id.btn_bootom_fabu);
        waitFor("published", write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Store.Post post = lastPost(backend);
        assertEquals("新做的旗袍", post.text);
        assertEquals("mlcq", post.type);
        assertEquals(1, post.pictures.size());
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(backend.store.images.get(post.pictures.get(0))));
        // The 1200-pixel-wide source arrives 600 wide; the source file stays, and only the reduced
        // copy small_0 plus its name is removed.
        assertEquals(600, sent.getWidth());
        assertTrue(original.exists());
        assertFalse(new File(PictureUtil.getAlbumDir(), "small_0h10-qipao.png").exists());

        // After publishing, the add-product row still opens the product screen.
        click(write, R.id.rela_addpro);
        next(AddRecommedProductActivity.class);
    }

    @Test
    public void refusalsAndARetryRemoveOnlyTheCopiesJustUploaded() throws Exception {
        picture("h10-retry.png");
        login("13800000001");
        WritePostActivity write = openWritePost();
        View officials = popup(R.id.tv_select_10);
        // The official category is present but invisible; a click on it is still handled and
        // refused with a toast.
        assertEquals(View.INVISIBLE, officials.getVisibility());
        officials.performClick();
        assertEquals("您没有该类别的发帖权限", ShadowToast.getTextOfLatestToast());
        click(write, R.id.btn_bootom_fabu);
        // With no text, the send is refused on the screen and the toast is checked at once.
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());

        // the session ends on the server: the pictures are uploaded, the post is refused
        chooseFirstPicture(write);
        ((EditText) write.findViewById(R.id.edt_posttext)).setText("重试的帖子");
        int posts = backend.store.posts.size();
        // Clearing the server's sessions makes the next send fail as logged out: the screen opens
        // login and the post count stays the same.
        backend.store.sessions.clear();
        click(write, R.id.btn_bootom_fabu);
        waitFor("login asked", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        assertEquals(posts, backend.store.posts.size());
        // A fresh session lets the retry below get through with the same screen and the picture
        // already chosen.
        login("13800000001");

        // a camera shot is added, then the post is sent again
        ResolveInfo camera = new ResolveInfo();
        // Registering a resolver for ACTION_IMAGE_CAPTURE gives the capture intent an app to
        // resolve to, so the dialog's camera item can start it.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent shot = addPicture(write, 0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 2000x1500 JPEG is served from memory for the camera's output address through the
        // shadow content resolver; no file is written.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(write.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(write).receiveResult(shot, Activity.RESULT_OK, null);
        GridView grid = write.findViewById(R.id.writepost_gridview);
        // Item 0 is the album picture, so item 1 is the path the screen stored for the camera
        // shot.
        String shotPath = (String) grid.getAdapter().getItem(1);
        click(write, R.id.btn_bootom_fabu);
        waitFor("published", write::isFinishing);
        assertEquals(2, lastPost(backend).pictures.size());
        // The shot is the second picture, so its reduced copy is small_1 plus the shot's file
        // name, and it must be gone after the retry.
        assertFalse(new File(PictureUtil.getAlbumDir(), "small_1" + new File(shotPath).getName()).exists());
    }
}
