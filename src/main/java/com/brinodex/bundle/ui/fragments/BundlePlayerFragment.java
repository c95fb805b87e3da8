/*
 * Hosts the video surface for one article at a given position, turning its TextureView's
 * SurfaceTexture into a Surface and reporting its creation and destruction to an
 * IntrSurfaceListener along with the article id and position. The factory puts the article data in
 * the fragment arguments and sets the listener on the instance, and onActivityCreated reads those
 * arguments back. The texture listener is attached in onResume, so the ready and destroyed
 * callbacks arrive only after the fragment has resumed. The ready flag and the Surface are shared
 * state, read by the owner through the getters.
 */
package com.brinodex.bundle.ui.fragments;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.SquareImageView;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.utils.Logger;

public class BundlePlayerFragment extends BaseFragment {

    public static final String TAG = BundlePlayerFragment.class.getSimpleName();
    private boolean isSurfaceReady;
    private Surface surfaceVideo;
    private String articleId;
    private String articleName;
    private IntrSurfaceListener listener;
    private ImageView coverImage;
    private TextureView textureVideo;
    private SquareImageView audioCoverImage;
    private int pos;


    /**
     * The listener goes on the instance and not in the Bundle, because a Bundle can hold only
     * parcelable data. If the system recreates the fragment, the listener is null and
     * onActivityCreated falls back to the parent PlayerFragment.
     */
    public static BundlePlayerFragment getBundlePlayerIntsance(Articles articles, IntrSurfaceListener intrSurfaceListener, String bundleId, int pos) {
        BundlePlayerFragment bundlePlayerFragment = new BundlePlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articles.getArticleId());
        bundle.putString("bundleId", bundleId);
        bundle.putString("articleName", articles.getFilename());
        bundle.putInt("articlePos", pos);
        bundlePlayerFragment.setArguments(bundle);
        bundlePlayerFragment.setSurfaceListener(intrSurfaceListener);
        return bundlePlayerFragment;
    }

    private void setSurfaceListener(IntrSurfaceListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.layout_player, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        coverImage = view.findViewById(R.id.VD_coverImage);
        textureVideo = view.findViewById(R.id.VD_videoViewTexture);
        audioCoverImage = view.findViewById(R.id.audioCoverImage);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        articleName = getArguments().getString("articleName");
        articleId = getArguments().getString("articleId");
        pos = getArguments().getInt("articlePos");
        // The parent is used only when no listener was set by the factory and the parent is a
        // PlayerFragment; otherwise the listener stays null and surface events are only logged.
        if (listener == null && getParentFragment() instanceof PlayerFragment)
            listener = ((PlayerFragment) getParentFragment()).getSurfaceListener();
        // Both views are tagged with the position as a string, for example pos 3 gives "3". The
        // availability callback sets the same tags again.
        coverImage.setTag(pos + "");
        textureVideo.setTag(pos + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        textureVideo.setSurfaceTextureListener(surfaceTextureListener);
    }


    @Override
    protected void bindListeners(View view) {

    }

    @Override
    protected void callInitialApi() {

    }


    @Override
    public boolean handleMessage(Message message) {
        return false;
    }


    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        if (!isAdded()) return;
    }

    /**
     * This shared callback is registered on the TextureView in onResume. It drives isSurfaceReady
     * and surfaceVideo, which the getters expose.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Logger.d("PlayerFragment", "Surface Is Available:" + articleName);
            try {
                // If the Surface constructor throws, isSurfaceReady stays false and the listener
                // is not called. If the listener itself throws, the flag is already true.
                surfaceVideo = new Surface(surfaceTexture);
                coverImage.setTag(pos + "");
                textureVideo.setTag(pos + "");
                isSurfaceReady = true;
                if (listener != null)
                    listener.onSurfaceReady(surfaceVideo, articleId, pos);

            } catch (Exception e) {
                Logger.d(TAG, "Exception:" + e);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Logger.d("PlayerFragment", "onSurfaceTextureDestroyed:" + articleName);
            // The listener is told before release(), so it can detach the still-valid Surface from
            // its player first. Returning true lets the TextureView release the SurfaceTexture
            // itself.
            if (surfaceVideo != null) {
                if (listener != null)
                    listener.onSurfaceDestroyed(surfaceVideo, articleId, pos);
                isSurfaceReady = false;
                surfaceVideo.release();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    public boolean isSurfaceReady() {
        return isSurfaceReady;
    }

    public void setSurfaceReady(boolean surfaceReady) {
        isSurfaceReady = surfaceReady;
    }

    public Surface getSurface() {
        return surfaceVideo;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public TextureView getTextureView() {
        return textureVideo;
    }

    public ImageView getAudioCoverImage() {
        return audioCoverImage;
    }

    public interface IntrSurfaceListener {
        void onSurfaceReady(Surface surface, String articleId, int pos);

        void onSurfaceDestroyed(Surface surface, String articleId, int pos);
    }
}
