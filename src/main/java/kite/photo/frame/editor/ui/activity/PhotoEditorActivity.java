/*
 * Runs the photo editor, the collage editor and the photo-frame editor in one activity. The mode
 * comes from the launch bundle: in onCreate a background task reads the bundle and one of three
 * init methods prepares the photo or the collage, and then onFinished builds the tool bars and
 * layer lists and, for collages only, runs CollageInitCallback. Each layer image (filter, overlay,
 * scratch, filmy, background or frame) is picked by index or path and downloaded through
 * applyCollageImage. It is then cover-fitted and centre-cropped to the current canvas and shown in
 * one of the stacked ScaleImageViews. Rotate, flip, zoom, blur, effects and stickers change
 * photoBitmap in editor mode, while the other modes hand the same requests to ManagerCollage.
 * Saving goes through an ad flow whose callbacks reach saveEditedToStorage, which writes a JPEG on
 * a background task, and every background task is recorded in pendingTasks so that onDestroy can
 * cancel it.
 */
package kite.photo.frame.editor.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.ui.helpers.DeviceUtils;
import app.ui.helpers.UiHelper;
import app.ui.helpers.ViewUtils;
import kite.libsticker.StickerActivityLibSticker;
import kite.libsticker.model.StickerType;
import kite.photo.frame.editor.AppConstants;
import kite.photo.frame.editor.FontAssets;
import kite.photo.frame.editor.LockableScrollView;
import kite.photo.frame.editor.MainApplication;
import kite.photo.frame.editor.R;
import kite.photo.frame.editor.StickerConfig;
import kite.photo.frame.editor.adutils.AdBannerLoader;
import kite.photo.frame.editor.adutils.AdConfig;
import kite.photo.frame.editor.adutils.AdViewRenderer;
import kite.photo.frame.editor.fragments.EditorDialogFragment;
import kite.photo.frame.editor.imagepicker.ui.imagepicker.ImagePicker;
import kite.photo.frame.editor.model.FrameItem;
import kite.photo.frame.editor.picker.model.PickedImage;
import kite.photo.frame.editor.stickers.ImageStickerView;
import kite.photo.frame.editor.stickers.TextInfo;
import kite.photo.frame.editor.stickers.TextStickerView;
import kite.photo.frame.editor.tasks.BackgroundTask;
import kite.photo.frame.editor.tasks.LoadingHost;
import kite.photo.frame.editor.tasks.TaskListener;
import kite.photo.frame.editor.tasks.TaskStartListener;
import kite.photo.frame.editor.tasks.UiTask;
import kite.photo.frame.editor.ui.ManagerCollage;
import kite.photo.frame.editor.ui.adapter.CollageDefaults;
import kite.photo.frame.editor.ui.components.BorderLayout;
import kite.photo.frame.editor.ui.components.ImageLoaderHelper;
import kite.photo.frame.editor.ui.components.ListBackground;
import kite.photo.frame.editor.ui.components.ListFilmy;
import kite.photo.frame.editor.ui.components.ListFilter;
import kite.photo.frame.editor.ui.components.ListFrame;
import kite.photo.frame.editor.ui.components.ListLayout;
import kite.photo.frame.editor.ui.components.ListOverlay;
import kite.photo.frame.editor.ui.components.ListScratch;
import kite.photo.frame.editor.ui.components.SimpleImageLoadListener;
import kite.photo.frame.editor.ui.components.ToolsBottom;
import kite.photo.frame.editor.ui.components.ToolsMasterBottom;
import kite.photo.frame.editor.ui.components.ToolsSticker;
import kite.photo.frame.editor.ui.components.ToolsTop;
import kite.photo.frame.editor.ui.config.CanvasSize;
import kite.photo.frame.editor.ui.custom.FrameView;
import kite.photo.frame.editor.ui.custom.TutPinchZoomOverlay;
import kite.photo.frame.editor.ui.dialog.DialogInputText;
import kite.photo.frame.editor.ui.dialog.ExitDialog;
import kite.photo.frame.editor.ui.dialog.LoadErrorDialog;
import kite.photo.frame.editor.ui.enums.ApplyTarget;
import kite.photo.frame.editor.ui.enums.CollageSource;
import kite.photo.frame.editor.ui.enums.EditorType;
import kite.photo.frame.editor.ui.enums.ImageOperation;
import kite.photo.frame.editor.ui.enums.ImageTransform;
import kite.photo.frame.editor.ui.enums.RotateDirection;
import kite.photo.frame.editor.ui.enums.ToolsTarget;
import kite.photo.frame.editor.ui.enums.ZoomDirection;
import kite.photo.frame.editor.ui.listeners.BackgroundToolsListener;
import kite.photo.frame.editor.ui.listeners.CollageTouchListener;
import kite.photo.frame.editor.ui.listeners.FilmyToolsListener;
import kite.photo.frame.editor.ui.listeners.FilterToolsListener;
import kite.photo.frame.editor.ui.listeners.FrameToolsListener;
import kite.photo.frame.editor.ui.listeners.LayoutToolsListener;
import kite.photo.frame.editor.ui.listeners.LoadCallback;
import kite.photo.frame.editor.ui.listeners.OverlayToolsListener;
import kite.photo.frame.editor.ui.listeners.ScratchToolsListener;
import kite.photo.frame.editor.ui.listeners.StickerToolsListener;
import kite.photo.frame.editor.ui.listeners.TextInputCallback;
import kite.photo.frame.editor.ui.listeners.ToolsBottomListener;
import kite.photo.frame.editor.ui.listeners.ToolsTopListener;
import kite.xiaopo.flying.photo.OnZoomListener;
import kite.xiaopo.flying.photo.ScaleImageView;
import kite.xiaopo.flying.photo.ZoomLayout;
import kite.xiaopo.flying.sticker.BitmapStickerIcon;
import kite.xiaopo.flying.sticker.DeleteIconEvent;
import kite.xiaopo.flying.sticker.FlipHorizontallyEvent;
import kite.xiaopo.flying.sticker.Sticker;
import kite.xiaopo.flying.sticker.StickerView;
import kite.xiaopo.flying.sticker.ZoomIconEvent;

/**
 * Implements a listener interface for each tool panel and sticker view, so those components call
 * straight back into this activity. In most callbacks the editorType field, set on the background
 * thread in onCreate, decides whether the request is applied to photoBitmap or passed to
 * ManagerCollage.
 */
public class PhotoEditorActivity extends BaseActivity implements ToolsBottomListener, ToolsTopListener,
        StickerToolsListener, BackgroundToolsListener, LayoutToolsListener, ScratchToolsListener,
        FilmyToolsListener, OverlayToolsListener, FilterToolsListener, FrameToolsListener, LoadingHost,
        CollageTouchListener, ImageStickerView.Listener, TextStickerView.Listener, View.OnClickListener {

    /**
     * Public and static. onCreate assigns it, and every touch on layoutRootSticker turns its
     * scrolling back on.
     */
    public static LockableScrollView lockScrollView;
    DialogInputText dialogInputText;
    /**
     * These are the pan offsets copied from layoutZoom each time a pinch scale finishes in
     * ZoomListener.onScaleFinished.
     */
    private float prevDx;
    private float prevDy;
    /**
     * The frame image currently applied. In frame mode saveCollageResult scales its capture to
     * this bitmap's width and height, and when this is null that path has no result bitmap to
     * save.
     */
    Bitmap frameBitmap;
    /**
     * Read from the launch bundle. When true, the bottom tool bar and the sticker picker intent
     * are told to start on firstTabName.
     */
    private boolean isSortTab;
    private ListBackground listBackground;
    ListFilter listFilter;
    private ListOverlay listOverlay;
    private ListScratch listScratch;
    private ListFilmy listFilmy;
    private ListFrame listFrame;
    private ListLayout listLayout;
    private List<FrameItem> frameList;
    LinearLayout adLayout;
    RewardedAd rewardedAd;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    @BindView(R.id.anim_hint)
    LottieAnimationView anim_hint;
    InterstitialAd facebookInterstitial;
    /**
     * Path of the file the editor photo was last loaded from or written to. Reduced loads,
     * applyStickersToPhoto and the crop, blur and effects results overwrite it, and the effects
     * flow reuses it as is while photoTransformed is false.
     */
    private String pathFileEditor;
    public String pathFileFrame;
    @BindView(R.id.frame_view)
    FrameView frameView;
    public String folderName;
    public String frameNumber;
    @BindView(R.id.hint_ly)
    LinearLayout hint_ly;
    @BindView(R.id.hint_ly_btn)
    Button hint_ly_btn;
    /**
     * Image paths chosen for a collage. A size of one switches on single-image mode, which gets a
     * wider border range and a blurred copy of the image as the background.
     */
    private ArrayList<String> pathList;
    float borderScaleX;
    float borderScaleY;
    @BindView(R.id.root_layout_sticker_view)
    RelativeLayout layoutRootSticker;
    @BindView(R.id.root_layout_zoom)
    ZoomLayout layoutZoom;
    @BindView(R.id.mainView)
    FrameLayout mainView;
    @BindView(R.id.manager_collage)
    ManagerCollage managerCollage;
    /**
     * Each background task started in this activity is added here through a TaskStartListener so
     * that onDestroy can cancel it.
     */
    public ArrayList<BackgroundTask> pendingTasks;
    private ToolsBottom toolsBottom;
    private ToolsMasterBottom toolsMasterBottom;
    @BindView(R.id.photo_filmy)
    ScaleImageView photoFilmy;
    @BindView(R.id.photo_filter)
    ScaleImageView photoFilter;
    @BindView(R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(R.id.photo_overlay)
    ScaleImageView photoOverlay;
    @BindView(R.id.photo_scratch)
    ScaleImageView photoScratch;
    @BindView(R.id.photo_tut_zoom)
    TutPinchZoomOverlay photoTutZoom;
    private ToolsSticker toolsSticker;
    private ToolsTop toolsTop;
    @BindView(R.id.relative_sticker_container)
    RelativeLayout relativeStickerContainer;
    @BindView(R.id.root_collage)
    FrameLayout rootCollage;
    @BindView(R.id.seek_bar_alpha_for_sticker_view)
    SeekBar seekBarAlphaForStickerView;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    /**
     * Only initCollageFromBundle sets this, so only collage mode runs the extra setup after the
     * tools are built in onCreate.
     */
    private CollageReadyCallback collageCallback;
    /**
     * onCreate sets it to PHOTO_EDITOR, and the background task then replaces it with the bundle
     * value before any init method runs.
     */
    public EditorType editorType;
    /**
     * In collage mode this holds the capture of rootCollage with the border hidden. The background
     * part of saveCollageResult draws the border and stickers onto it.
     */
    Bitmap snapshotBitmap;
    @BindView(R.id.view_background_collage)
    RelativeLayout viewBackgroundCollage;
    /**
     * Separate capture of the collage border view, taken at its normal scale. saveCollageResult
     * rescales it and draws it centred on snapshotBitmap.
     */
    Bitmap viewBorderBitmap;
    @BindView(R.id.watermark)
    ImageView watermark;
    private BorderLayout borderLayout;
    Bitmap photoBitmap;
    private EditorDialogFragment dialogFragment;
    private Sticker currentSticker;
    /**
     * Copy of the single collage image at half the canvas width. CollageInitCallback uses it once
     * as the blurred background and then clears it, and a later pick through pickImageForCollage
     * fills it again.
     */
    public Bitmap singleBitmap = null;
    /**
     * Tab the sticker picker opens on when isSortTab is true. onCreate overwrites it from the
     * bundle.
     */
    private StickerType firstTabName = StickerType.TATTOO;
    /**
     * frameHeight and frameWidth are the frame canvas size computed by setFrameBitmap. In frame
     * mode the cover-fit methods crop overlay, filter, filmy and scratch layers to this size.
     */
    private int frameHeight = 0;
    /**
     * Collage layout index. It is -1 until a mode sets it: 0 for the editor, the bundle value for
     * collages and CollageDefaults.IMAGE_INDEX for frames.
     */
    private int imageIndex = -1;
    /**
     * Built once by getStickerIntent and reused. Only the page-index extra is refreshed on each
     * later call.
     */
    private Intent stickerIntent = null;
    /**
     * Set by applyRotateFlip once the in-memory photo differs from pathFileEditor. While it is
     * true, applyBlurOrEffect writes photoBitmap to a file instead of passing pathFileEditor on
     * unchanged.
     */
    private boolean photoTransformed = false;
    /**
     * False while a layer image is downloading. The selection callbacks and applyBackground ignore
     * taps until the load reports loaded or failed.
     */
    private boolean callbacksEnabled = true;
    /**
     * Marks a pick started from pickImageForCollage, so that onImagePicked turns the result into
     * the single-image background instead of replacing a collage cell. onActivityResult clears it
     * after every result.
     */
    private boolean waitingForPick = false;
    /**
     * Stays true until something is edited. onBackPressed uses it to choose between leaving at
     * once and showing the exit dialog, and openSavedPhoto sets it back to true after a save.
     */
    private boolean isNewPhoto = true;
    private Handler handler = new Handler();
    /**
     * Set when a double tap opens the text dialog for an existing text sticker. The dialog
     * callback then updates that sticker instead of adding a new one, and clears the flag.
     */
    boolean textEditPending = false;
    /**
     * Becomes true only when the rewarded ad grants its reward. The rewarded close callback saves
     * only in that case.
     */
    boolean watermarkRemoved;
    /**
     * Created in the constructor and posted every 30 ms by scheduleZoom while a zoom button is
     * held.
     */
    private Runnable zoomRunnable;
    private StickerView.OnStickerOperationListener stickerListener;
    /**
     * Most recent zoom scale, from button zoom or a finished pinch. applyRotateFlip resets the
     * zoom before transforming when this is above 1.
     */
    private float lastScale;
    /**
     * Per-tick scale change of button zoom. zoomRunnable sets it to +0.05 or -0.05 on each run
     * according to zoomType.
     */
    float zoomStep;
    /**
     * Number of collage cells. It is -1 until a mode sets it: 1 for the editor, the bundle grid
     * style for collages and CollageDefaults.TOTAL_ITEMS for frames.
     */
    private int totalCollageItems;
    /**
     * backgroundPath and framePath hold the last applied background and frame paths, so that
     * tapping the same item again does not download it again.
     */
    private String backgroundPath;
    private String framePath;
    private int frameWidth;
    /**
     * Direction of button zoom: 1 zooms in and 0 zooms out. onZoomInTouch and onZoomOutTouch set
     * it before scheduling zoomRunnable.
     */
    private int zoomType;

    public PhotoEditorActivity() {
        new MainApplication();
        watermarkRemoved = false;
        // Repeats while a zoom button is held: steps the photo scale between 1x and 8x
        zoomRunnable = new Runnable() {
            @Override
            public void run() {
                // zoomType is read on every tick, so pressing the other zoom button changes the
                // direction of a running loop at its next run.
                if (PhotoEditorActivity.this.zoomType == 1) {

                    PhotoEditorActivity.this.zoomStep = 0.05F;
                } else {

                    PhotoEditorActivity.this.zoomStep = -0.05F;
                }
                // The view that gets scaled is the one layoutZoom reports as zoomed, so button
                // zoom and pinch zoom act on the same view.
                View view = getZoomView();
                float scaleX = view.getScaleX();
                float scaleY = view.getScaleY();
                AppLog.debug("PhotoEditorActivity", "ZOOM X:" + scaleX);
                AppLog.debug("PhotoEditorActivity", "ZOOM TYPE:" + zoomType);

                if (PhotoEditorActivity.this.zoomType == 1) {
                    // Above 8x both axes are pulled back to exactly 8. At exactly 8 nothing
                    // changes, but the loop keeps ticking.
                    if (scaleX > 8.0F) {
                        PhotoEditorActivity.this.applyZoomScale(view, 8.0F, 8.0F);
                    } else if (scaleX < 8.0F) {
                        // At 0.05 per 30 ms tick, going from 1.0 to 8.0 takes 140 ticks, about 4.2
                        // seconds. A value such as 7.99 steps to 8.04, and the next tick pulls it
                        // back to 8.
                        PhotoEditorActivity.this.applyZoomScale(view, scaleX + PhotoEditorActivity.this.zoomStep, scaleY + PhotoEditorActivity.this.zoomStep);
                    }
                } else if (scaleX <= 1.0F) {
                    // At or below 1x both axes are held at 1.
                    PhotoEditorActivity.this.applyZoomScale(view, 1.0F, 1.0F);
                } else if (scaleX > 1.0F) {
                    // For example, a scale of 1.02 steps to 0.97, and the next tick sees a value
                    // at or below 1 and holds it at 1.
                    PhotoEditorActivity.this.applyZoomScale(view, scaleX + PhotoEditorActivity.this.zoomStep, scaleY + PhotoEditorActivity.this.zoomStep);
                }

                // This always reschedules. The loop ends only when onZoomOutTouch or onZoomInTouch
                // removes zoomRunnable on ACTION_UP.
                scheduleZoom();
            }
        };
        // Keeps currentSticker and the tool bars in step with the StickerView. Adding, dragging or
        // touching a sticker hides the main photo tools and the top bar and shows the sticker
        // tools.
        this.stickerListener = new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(Sticker sticker) {
                // The listener reads the selection back from stickerView instead of using the
                // callback argument, so currentSticker always matches what the view has selected.
                currentSticker = stickerView.getCurrentSticker();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // updateStickerTools reads the sticker alpha and is only called on KitKat or
                    // newer here.
                    updateStickerTools(true);
                }
                showMainPhotoTools(false);
                if (toolsTop.isShowing()) {
                    setShowToolOnTop(false);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                AppLog.log("PhotoEditorActivity", "onStickerDragFinished: ");
                currentSticker = stickerView.getCurrentSticker();
                updateStickerTools(true);
                showMainPhotoTools(false);
                if (toolsTop.isShowing()) {
                    setShowToolOnTop(false);
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // After a deletion nothing is selected. With no stickers left the sticker panel is
                // hidden, and otherwise the icons and border are switched off.
                currentSticker = null;

                if (stickerView.isNoneSticker()) {
                    PhotoEditorActivity.this.setStickerToolsVisibility(false);
                    if (toolsTop.isShowing()) {
                        setShowToolOnTop(false);
                    }
                    return;
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        PhotoEditorActivity.this.updateStickerTools(false);
                    }
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                AppLog.log("PhotoEditorActivity", "onStickerTouchDown");

                // A touch on an empty StickerView changes nothing. Otherwise the touched sticker
                // becomes current and the sticker panel is shown.
                if (stickerView.isNoneSticker()) {
                    return;
                } else {
                    AppLog.log("PhotoEditorActivity", "SHOW STICKER TOOLS");
                    setStickerToolsVisibility(true);
                    currentSticker = stickerView.getCurrentSticker();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        updateStickerTools(true);
                    }
                    showMainPhotoTools(false);
                    if (toolsTop.isShowing()) {
                        setShowToolOnTop(false);
                    }
                }
            }
        };
        // Starting values: zoom direction in, no recorded scale, no collage size yet, and empty
        // paths so that the first background or frame tap always loads.
        lastScale = 0.0F;
        zoomStep = 0.05F;
        totalCollageItems = -1;
        backgroundPath = "";
        framePath = "";
        frameWidth = 0;
        zoomType = 1;
    }

    /**
     * Single-image pick under request code 101. waitingForPick routes the result in onImagePicked
     * to the collage background instead of a cell.
     */
    public void pickImageForCollage() {
        waitingForPick = true;
        openImagePicker(false, 101, 1);
    }

    /**
     * The drawable must be a BitmapDrawable, because the cast throws ClassCastException for any
     * other type. Filtering is off, so the scaled bitmap uses nearest-neighbour sampling.
     */
    private Drawable scaleDrawable(Drawable drawable, int width, int height) {
        return new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height,
                        false));
    }

    /**
     * Sizes the collage background view in pixels and makes it visible.
     */
    private void setBackgroundSize(int width, int height) {
        viewBackgroundCollage.getLayoutParams().width = width;
        viewBackgroundCollage.getLayoutParams().height = height;
        viewBackgroundCollage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the background thread in onCreate. It reads the grid style, layout index and picked
     * paths, starts the collage load and prepares the border panel, leaving the view sizing to
     * CollageInitCallback after the tools exist.
     */
    private void initCollageFromBundle(Bundle bundle) {
        this.isNewPhoto = false;
        // Collages move their cells through ManagerCollage, so pinch zoom on layoutZoom is
        // switched off.
        setZoomTouchEnabled(false);
        this.totalCollageItems = bundle.getInt("BUNDLE_KEY_GRID_STYLE");
        this.imageIndex = bundle.getInt("BUNDLE_KEY_IMAGE_INDEX");
        this.pathList = bundle.getStringArrayList("BUNDLE_KEY_LIST_IMG_PICK");
        this.listLayout = new ListLayout(this, mainView, totalCollageItems);
        // The collage is laid out at CanvasSize.WIDTH and is passed this activity both as the
        // context and as its touch listener.
        this.managerCollage.loadCollage(this, CanvasSize.WIDTH, pathList, 0, 1, CollageSource.PHOTO_COLLAGE, PhotoEditorActivity.this);
        this.borderLayout = new BorderLayout(this, mainView);
        // The third border range is 100 by default and 200 for a single image, which pairs with
        // the single-image border mode set below.
        int maxBorder = 100;
        if (pathList.size() == 1) {
            maxBorder = 200;
            // The single image is decoded here at full size and reduced to half the canvas width
            // in both directions, later to be used as the blurred background.
            singleBitmap = BitmapFactory.decodeFile(pathList.get(0));
            singleBitmap = UiHelper.getInstance().scaleBitmap(singleBitmap, CanvasSize.WIDTH / 2,
                    CanvasSize.WIDTH / 2);
            borderLayout.setSingleImageMode();
        }
        // The panel starts from the collage's current corner and space values, with 100 as the
        // third value, and the ranges come from ManagerCollage.
        borderLayout.setProgress(managerCollage.getCorner(), managerCollage.getSpace(), 100);
        borderLayout.setMaxProgress(managerCollage.getMaxProgressCorner(), managerCollage.getMaxProgressSpace(), maxBorder);
        AppLog.info("PhotoEditorActivity", "managerCollage.getCorner() = " + managerCollage.getCorner());
        AppLog.info("PhotoEditorActivity", "managerCollage.getSpace() = " + managerCollage.getSpace());
        AppLog.info("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>");
        // onFinished in onCreate calls this after initToolsAndLists, which is the only place it
        // runs.
        this.collageCallback = new CollageInitCallback();
    }

    /**
     * Keeps the view, lastScale and layoutZoom recording the same scale after each button-zoom
     * step. Only newScaleX is recorded.
     */
    private void applyZoomScale(View view, float newScaleX, float newScaleY) {

        this.lastScale = newScaleX;
        view.setScaleX(newScaleX);
        view.setScaleY(newScaleY);

        this.layoutZoom.setLastScale(newScaleX);
    }

    /**
     * Wraps the image loader so the LoadCallback gets start, progress, loaded and failed events.
     * The progress listener converts the byte counts to a percentage.
     */
    private void loadImageWithProgress(String url, final LoadCallback loadCallback, final ApplyTarget whichImage) {
        loadCallback.onLoadStarted(url);
        ImageLoaderHelper.loadImage(this, url, new SimpleImageLoadListener(ImageLoaderHelper.options(this, url)) {
            @Override
            public void onLoadingStarted(String url, View view) {
            }

            // A cancelled load starts the same load again through applyCollageImage with the same
            // target.
            @Override
            public void onLoadingCancelled(String url, View view) {
                applyCollageImage(url, whichImage);
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bm) {
                loadCallback.onLoaded(bm);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadCallback.onLoadFailed();
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String url, View view, int current, int total) {
                // For example, 512 of 2048 gives 25. With a total of 0 the float division gives
                // NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                loadCallback.onProgress((int) (((float) current / total) * 100));
            }
        });
    }

    /**
     * Downloads one layer image with a progress dialog and sends the bitmap to the setter for
     * whichImage. callbacksEnabled stays false until the load either completes or fails, which
     * blocks further taps on the layer lists.
     */
    void applyCollageImage(String url, final ApplyTarget whichImage) {
        this.callbacksEnabled = false;
        loadImageWithProgress(url, new LoadCallback() {
            @Override
            public void onLoadFailed() {
                UiHelper.getInstance().dismissDownloadDialog();
                PhotoEditorActivity.this.callbacksEnabled = true;
                // The error dialog is posted to the main thread after the progress dialog is
                // closed and taps are allowed again.
                UiHelper.getInstance().postToMainThread(new ErrorDialogTask());
            }

            @Override
            public void onProgress(int progress) {
                UiHelper.getInstance().setDownloadProgress(progress);
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                // Any ApplyTarget not listed here drops the bitmap, but still closes the dialog
                // and turns callbacks back on.
                if (whichImage == ApplyTarget.FILTER) {
                    PhotoEditorActivity.this.setFilterImage(bitmap);
                } else if (whichImage == ApplyTarget.BACKGROUND) {
                    PhotoEditorActivity.this.setBackgroundBitmap(bitmap, false);
                } else if (whichImage == ApplyTarget.FRAME) {
                    PhotoEditorActivity.this.setFrameBitmap(bitmap);
                } else if (whichImage == ApplyTarget.FILMY_OVERLAY) {
                    PhotoEditorActivity.this.setFilmyImage(bitmap);
                } else if (whichImage == ApplyTarget.SCRATCHES) {
                    PhotoEditorActivity.this.setScratchImage(bitmap);
                } else if (whichImage == ApplyTarget.OVERLAY) {
                    PhotoEditorActivity.this.setOverlayImage(bitmap);
                }
                UiHelper.getInstance().dismissDownloadDialog();
                PhotoEditorActivity.this.callbacksEnabled = true;
            }

            @Override
            public void onLoadStarted(String path) {
                UiHelper.getInstance().showDownloadDialog(PhotoEditorActivity.this);
            }

            class ErrorDialogTask implements UiTask {
                @Override
                public void onMainThread() {
                    LoadErrorDialog.showFor(PhotoEditorActivity.this);
                }
            }
        }, whichImage);
    }

    /**
     * Each call posts one more run of zoomRunnable 30 ms later. The runnable calls this again
     * itself, which keeps the loop going.
     */
    private void scheduleZoom() {
        this.handler.postDelayed(this.zoomRunnable, 30L);
    }

    /**
     * Offers saving with or without the watermark. Without it, the rewarded flow starts through
     * loadAdBeforeSave. With it, the interstitial flow starts and the watermark view is shown.
     * Both flows end up saving from their ad callbacks.
     */
    public void showAddMoreDialog() {
        TextView txtDescription;
        ImageView imgClose;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_add_more_dialog);
        // Window setup and show are wrapped in try blocks, so a missing window or a failed show
        // only prints a stack trace.
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtDescription = dialog.findViewById(R.id.video_txtDescription);
        Button withoutwatermark = dialog.findViewById(R.id.withoutwatermark);
        Button withwatermark = dialog.findViewById(R.id.withwatermark);

        txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), FontAssets.FONT_PATH));
        txtDescription.setTypeface(Typeface.createFromAsset(getAssets(), FontAssets.FONT_PATH));
        imgClose = dialog.findViewById(R.id.close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        withoutwatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadAdBeforeSave shows a loading dialog first and then chooses the rewarded or
                // interstitial path from AdConfig.ADS_PROVIDER.
                loadAdBeforeSave();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        withwatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The watermark view is made visible right after the ad flow starts, before the
                // save runs from the ad callbacks.
                watermark.setVisibility(View.VISIBLE);
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ToolsTop getToolsTop() {
        return this.toolsTop;
    }

    public EditorType getEditorType() {
        return this.editorType;
    }

    /**
     * requestLayout is needed here because only the params change. The layer views, filters and
     * sticker canvas scale to these params in the other modes.
     */
    private void setBackgroundSizeZoom(int width, int height) {
        this.layoutZoom.getLayoutParams().width = width;
        this.layoutZoom.getLayoutParams().height = height;
        this.layoutZoom.requestLayout();
    }

    /**
     * Editor-mode save on a background task. While the filter list is showing, the sticker view
     * capture is saved, and otherwise photoBitmap is saved. SavedPhotoActivity opens only if the
     * write succeeds, but onFinished shares savePath either way.
     */
    private void saveEditedPhoto(final String savePath) {
        UiHelper.getInstance().showLoadingDialog(this);
        UiHelper.getInstance().runInBackground(new TaskListener() {
            @Override
            public void onFinished() {
                UiHelper.getInstance().dismissLoadingDialog();
                ViewUtils.shareFile(PhotoEditorActivity.this, savePath);
            }

            @Override
            public void doInBackground(boolean cancelled) {
                Bitmap photoBitmap;
                if (PhotoEditorActivity.this.isFilterShowing()) {
                    photoBitmap = PhotoEditorActivity.this.getStickerViewBitmap();
                } else {
                    photoBitmap = PhotoEditorActivity.this.photoBitmap;
                }

                boolean saveDone = DeviceUtils.saveBitmap(photoBitmap, savePath);
                if (saveDone) {
                    PhotoEditorActivity.this.openSavedPhotoOnUiThread(savePath);
                }
            }
        }, new TaskStartListener() {
            @Override
            public void onTaskStart(BackgroundTask task) {
                PhotoEditorActivity.this.pendingTasks.add(task);
            }
        });
    }

    public void finishActivity() {
        finish();
    }

    /**
     * The blur screen returns the path of its output file. The filter list is reset and the photo
     * is reloaded at that path without the screen-size reduction.
     */
    private void onBlurResult(Intent data) {
        this.isNewPhoto = false;
        this.photoTransformed = false;
        if (this.listFilter != null) {
            this.listFilter.reset();
        }
        this.pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");
        // isReduce is false, so the file is decoded at full size with only its orientation fixed.
        loadPhotoFromPath(pathFileEditor, false);
        AppLog.log("PhotoEditorActivity", "PHOTO APPLIED BLUR: " + pathFileEditor);
        resetZoom();
    }

    /**
     * The crop result is reloaded at full size like the blur result, but the filter list is not
     * reset here.
     */
    private void onCropResult(Intent data) {
        this.isNewPhoto = false;
        this.photoTransformed = false;
        this.pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");

        loadPhotoFromPath(this.pathFileEditor, false);
        resetZoom();
        AppLog.log("PhotoEditorActivity", "PHOTO CROP RESULT: " + this.pathFileEditor);
    }

    /**
     * photoTransformed is cleared because the reloaded file now matches photoBitmap, so the next
     * effects run can pass pathFileEditor on unchanged.
     */
    private void onEffectsResult(Intent data) {
        this.isNewPhoto = false;
        this.pathFileEditor = data.getStringExtra(FilterEffectsActivity.EXTRA_RESULT_PATH);
        loadPhotoFromPath(pathFileEditor, false);
        this.photoTransformed = false;
        resetZoom();
        AppLog.log("PhotoEditorActivity", "PHOTO APPLIED EFFECTS: " + this.pathFileEditor);

    }

    /**
     * True only when the filter list exists and reports itself as showing. The save and blur paths
     * then capture the sticker view instead of using photoBitmap.
     */
    public boolean isFilterShowing() {
        return this.listFilter != null && this.listFilter.isShowing();
    }

    public boolean isSortTab() {
        return this.isSortTab;
    }

    public void showInterstitialAd() {
        // Every branch reaches saveAfterAd, either directly or from its ad callbacks. "Any"
        // alternates on the parity of AdViewRenderer.randomCounter(), and an unknown value saves at once.
        switch (AdConfig.AD_ORDER) {
            case "Google":
                loadAdMobInterstitial();
                break;
            case "Facebook":
                showFacebookInterstitial();
                break;
            case "Google_Fail_Facebook":
                loadAdMobInterstitialThenSave();
                break;
            case "Facebook_Fail_Google":
                loadFacebookInterstitialThenSave();
                break;
            case "Any":
                // For example, a counter of 4 is even and goes to the Google interstitial, and 7
                // goes to the Facebook one.
                int current = AdViewRenderer.randomCounter();
                if (current % 2 == 0) {
                    loadAdMobInterstitial();
                } else {
                    showFacebookInterstitial();
                }
                break;
            default:
                saveAfterAd();
        }
    }

    /**
     * Loads the Facebook interstitial and shows it as soon as it loads. Closing the ad or any load
     * error leads to saveAfterAd, so the save happens whether or not an ad is shown.
     */
    void showFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, AdConfig.FACEBOOK_INTERSTITIAL_ID);

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                UiHelper.getInstance().dismissDialog();
                PhotoEditorActivity.this.facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                saveAfterAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                UiHelper.getInstance().dismissDialog();
                saveAfterAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config, so it receives this load's events.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookInterstitial.buildLoadAdConfig().withAdListener(listener).build();
        facebookInterstitial.loadAd(loadAdConfig);
    }

    /**
     * Facebook-first variant. A Facebook error hands over to the Google interstitial fallback
     * instead of saving, and that fallback then saves on its own close or failure.
     */
    void loadFacebookInterstitialThenSave() {
        facebookInterstitial = new InterstitialAd(this, AdConfig.FACEBOOK_INTERSTITIAL_ID);

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                UiHelper.getInstance().dismissDialog();
                PhotoEditorActivity.this.facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                saveAfterAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                loadAdMobInterstitialFallback();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookInterstitial.buildLoadAdConfig().withAdListener(listener).build();
        facebookInterstitial.loadAd(loadAdConfig);
    }

    /**
     * Second step of the Google-first chain. The Facebook ad is tried after the Google ad has
     * failed, and this time an error saves directly, so the chain ends.
     */
    void loadFacebookInterstitialFallback() {
        facebookInterstitial = new InterstitialAd(this, AdConfig.FACEBOOK_INTERSTITIAL_ID);

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                UiHelper.getInstance().dismissDialog();
                PhotoEditorActivity.this.facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                saveAfterAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                UiHelper.getInstance().dismissDialog();
                saveAfterAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookInterstitial.buildLoadAdConfig().withAdListener(listener).build();
        facebookInterstitial.loadAd(loadAdConfig);
    }

    /**
     * Second step of the Facebook-first chain. A Google load failure saves directly, and a loaded
     * ad is shown and saves when it is closed.
     */
    void loadAdMobInterstitialFallback() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.ADMOB_INTERSTITIAL_ID);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                UiHelper.getInstance().dismissDialog();
                saveAfterAd();
            }

            @Override
            public void onAdClosed() {
                saveAfterAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                UiHelper.getInstance().dismissDialog();
                adMobInterstitial.show();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Single-provider Google interstitial. A failure dismisses the dialog and saves, while a
     * loaded ad is shown and saves when it is closed.
     */
    private void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.ADMOB_INTERSTITIAL_ID);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                UiHelper.getInstance().dismissDialog();
                saveAfterAd();
            }

            @Override
            public void onAdClosed() {
                saveAfterAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                UiHelper.getInstance().dismissDialog();
                adMobInterstitial.show();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Google-first variant. A load failure moves on to loadFacebookInterstitialFallback instead of
     * saving, and only a closed Google ad saves from here.
     */
    private void loadAdMobInterstitialThenSave() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.ADMOB_INTERSTITIAL_ID);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                loadFacebookInterstitialFallback();
            }

            @Override
            public void onAdClosed() {
                saveAfterAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                UiHelper.getInstance().dismissDialog();
                adMobInterstitial.show();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Rewarded path used when the provider is Google. The ad shows as soon as it loads. If it
     * fails to load, the interstitial flow takes over and the watermark stays.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, AdConfig.REWARDED_ID);
        final RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                // Closing the ad saves only after onUserEarnedReward has set watermarkRemoved.
                // Closing without a reward saves nothing.
                if (PhotoEditorActivity.this.watermarkRemoved) {
                    saveEditedToStorage();
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // The watermark view is hidden before the save that runs when the ad closes.
                watermarkRemoved = true;
                watermark.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedAdOpened() {
            }
        };
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                UiHelper.getInstance().dismissLoadingDialog();
                rewardedAd.show(PhotoEditorActivity.this, rewardedAdCallback);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error) {
                // The interstitial dispatch ends in a save with the watermark, since
                // watermarkRemoved is still false.
                showInterstitialAd();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);
    }

    /**
     * Handles request code 109. The chosen sticker file is decoded and added as a new
     * ImageStickerView on relativeStickerContainer, not on stickerView. A null path throws in the
     * contains call, while a file that fails to decode is skipped.
     */
    private void onStickerResult(Intent data) {
        if (data != null) {
            String path = data.getStringExtra("BUNDLE_KEY_STICKER_PATH");
            AppLog.log("PhotoEditorActivity", "STICKER PATH >>" + path);
            // The alpha is computed only for the log: 125 when the path contains "Tattoo" and 255
            // otherwise.
            AppLog.log("PhotoEditorActivity", "STICKER ALPHA >>" + (path.contains("Tattoo") ? 125 : 255));
            Bitmap sticker = BitmapFactory.decodeFile(path);
            if (sticker != null) {
                this.toolsSticker.show(ToolsSticker.Kind.STICKER);
                addStickerBitmap(sticker);
                resetZoom();
            }
            // The photo counts as edited even when the sticker bitmap could not be decoded.
            this.isNewPhoto = false;
        }
    }

    /**
     * Safe to call from background tasks because only the field is set here, and the view update
     * and filter refit are posted to the main thread through PhotoMainUpdater.
     */
    private void loadPhotoBitmap(Bitmap bitmap) {
        AppLog.log("PhotoEditorActivity", "loadPhotoBitmap");
        this.photoBitmap = bitmap;
        UiHelper.getInstance().postToMainThread(new PhotoMainUpdater());
    }

    /**
     * Each image sticker is a separate child view with this activity as its listener. Its border
     * starts visible, so it shows as the selected sticker.
     */
    private void addStickerBitmap(Bitmap bitmap) {
        ImageStickerView imageStickerView = new ImageStickerView(this);
        imageStickerView.setMainImageBitmap(bitmap);
        imageStickerView.setStickerListener(this);
        imageStickerView.setBorderVisibility(true);
        relativeStickerContainer.addView(imageStickerView);
    }

    private void initEditorFromBundle(Bundle bundle) {
        // ONLY FOR EDIT PHOTO !!!
        this.isNewPhoto = true;
        // Unlike the collage and frame modes, the single photo keeps pinch zoom on layoutZoom.
        setZoomTouchEnabled(true);
        this.totalCollageItems = 1;
        this.imageIndex = 0;
        this.pathFileEditor = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        AppLog.info("PhotoEditorActivity", "pathFileEditor = " + pathFileEditor);
        // Besides the zoom listener, this also loads the photo with screen-size reduction, so the
        // editor starts from TEMP_DIR/photo_main.jpg.
        setupZoomListener();
    }

    /**
     * Makes the sticker canvas the same size as the collage or frame so that its capture lines up
     * when saving.
     */
    private void setStickerViewSize(int width, int height) {
        this.stickerView.getLayoutParams().width = width;
        this.stickerView.getLayoutParams().height = height;
    }

    /**
     * Runs on the background thread in onCreate. The frame file is decoded here, while the collage
     * load and frame sizing are posted to the main thread because they change views.
     */
    private void initFrameFromBundle(Bundle bundle) {
        this.isNewPhoto = false;
        setZoomTouchEnabled(false);
        this.pathFileFrame = bundle.getString("BUNDLE_KEY_PATH_FILE_FRAME", "");
        this.folderName = bundle.getString("foldername", "");
        this.frameNumber = bundle.getString("framenumber", "");
        // Frame mode always starts with the default cell count and layout index. onFrameSelected
        // compares later frames against these values.
        loadDefaultCollageConfig();
        this.listFrame = new ListFrame(this, this.mainView, frameList, folderName, frameNumber);
        // The log lines below read the width and height of this bitmap, so a frame path that fails
        // to decode throws here on the background thread.
        final Bitmap bitmap = BitmapFactory.decodeFile(this.pathFileFrame);

        UiHelper.getInstance().postToMainThread(new UiTask() {
            @Override
            public void onMainThread() {
                managerCollage.loadCollage(PhotoEditorActivity.this, CanvasSize.WIDTH, pathList, totalCollageItems,
                        imageIndex, CollageSource.PHOTO_FRAME, PhotoEditorActivity.this);
                setFrameBitmap(bitmap);
            }
        });
        AppLog.info("PhotoEditorActivity", "pathFileFrame = " + pathFileFrame);
        AppLog.info("PhotoEditorActivity", "bitmap.getWidth() = " + bitmap.getWidth());
        AppLog.info("PhotoEditorActivity", "bitmap.getHeight() = " + bitmap.getHeight());

    }

    /**
     * The rotate, scale, touch-down and touch-move callbacks from sticker views do nothing. Only
     * onTouchUp and onDoubleTap act.
     */
    @Override
    public void onRotateDown(View view) {
    }

    @Override
    public void onRotateMove(View view) {
    }

    @Override
    public void onRotateUp(View view) {
    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {
    }

    @Override
    public void onScaleUp(View view) {
    }

    @Override
    public void onTouchDown(View view) {
    }

    @Override
    public void onTouchMove(View view) {
    }

    @Override
    public void onTouchUp(View view) {
        // A finished touch selects the sticker that was touched, which also lets a following
        // double tap find it.
        showBorderForView(view);
    }

    /**
     * Exactly one sticker border stays visible: all borders are hidden first and then the touched
     * view's border is shown. Views of other types are ignored.
     */
    private void showBorderForView(View view) {
        if (view instanceof TextStickerView) {
            hideAllBorders();
            TextStickerView textStickerView = (TextStickerView) view;
            textStickerView.setBorderVisibility(true);
        }

        if (view instanceof ImageStickerView) {
            hideAllBorders();
            ImageStickerView imageStickerView = (ImageStickerView) view;
            imageStickerView.setBorderVisibility(true);
        }
    }

    private View getZoomView() {
        return this.layoutZoom.getZoomedView();
    }

    /**
     * Opens the text dialog for the text sticker whose border is visible, which is the one
     * onTouchUp just selected. hideAllBorders runs before the dialog opens, so the children
     * checked after it see their borders cleared. Double taps on image stickers do nothing.
     */
    private void editTextOnDoubleTap(View view) {
        if (view instanceof TextStickerView) {

            int count = relativeStickerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = relativeStickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textView = (TextStickerView) childAt;
                    if (textView.getBorderVisibility()) {

                        this.textEditPending = true;
                        hideAllBorders();
                        showTextInputDialog(textView.getTextInfo(), textView);

                    }
                }
            }
        }

        if (view instanceof ImageStickerView) {

        }
    }

    /**
     * Clears the selection border on every text and image sticker child of
     * relativeStickerContainer. Other children are left alone.
     */
    public void hideAllBorders() {
        int count = relativeStickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = relativeStickerContainer.getChildAt(i);
            if (childAt instanceof TextStickerView) {
                ((TextStickerView) childAt).setBorderVisibility(false);
            }

            if (childAt instanceof ImageStickerView) {
                ((ImageStickerView) childAt).setBorderVisibility(false);
            }
        }
    }

    /**
     * Shows or hides the StickerView icons and border. When showing, it syncs the alpha seek bar
     * to the selected sticker and hides the top bar.
     */
    private void updateStickerTools(boolean showStickerTools) {
        setStickerIconsVisible(showStickerTools);

        if (showStickerTools) {
            Sticker selectedSticker = stickerView.getCurrentSticker();

            if (selectedSticker != null) {
                int alpha;
                int sdkVersion = DeviceUtils.getSdkVersion();
                Drawable drawable = selectedSticker.getDrawable();
                // Before KitKat Drawable has no getAlpha, so a helper reads the alpha instead.
                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    alpha = drawable.getAlpha();
                } else {

                    alpha = ViewUtils.getDrawableAlpha(drawable);
                }

                seekBarAlphaForStickerView.setProgress(alpha);
            }

        }

        if (showStickerTools) {
            setShowToolOnTop(false);

        }

    }

    /**
     * Request code 109 brings the choice back to onStickerResult.
     */
    private void startStickerPicker() {
        startActivityForResult(getStickerIntent(), 109);
    }

    /**
     * Opens the gallery picker for images only, with no camera tab. The callers here pass
     * single-select with a limit of 1 and request code 101, which onActivityResult reads from its
     * "ImagePickerImages" extra.
     */
    public void openImagePicker(boolean multiSelect, int request, int limit) {
        ArrayList<PickedImage> selectedImages = new ArrayList<>();
        ImagePicker.Builder builder = ImagePicker.create(this);
        builder.setToolbarColor("#D8AC50");
        builder.setStatusBarColor("#D8AC50");
        builder.setTitleColor("#000000");
        builder.setSubtitleColor("#000000");
        builder.setAccentColor("#D8AC50");
        builder.setButtonColor("#D8AC50");
        builder.setShowCameraTab(false);
        builder.setMultiSelect(multiSelect);

        builder.setShowImages(true);
        builder.setShowVideos(false);
        builder.setAlbumsLabel("Albums");
        builder.setGalleriesLabel("Galleries");
        builder.setDoneLabel("Done");
        builder.setLimitMessage("You have reached selection limit");
        builder.setLimit(limit);
        builder.setFolderName("");

        builder.setSelected(selectedImages); // Selected images
        builder.setShowFolders(true);
        builder.setRequestCode(request);
        // With finish on done, the picker closes itself and returns the result as soon as the
        // selection is confirmed.
        builder.setFinishOnDone(true);
        builder.start();

    }

    private boolean saveBitmap(String path, Bitmap bitmap) {
        return DeviceUtils.saveBitmap(bitmap, path);
    }

    /**
     * Cover-fits the overlay image to the current canvas and crops its centre. For example, a 1080
     * by 1080 canvas and an 800 by 600 overlay give a width of 1080 and a height of 810. 810 is
     * short of 1080, so the height becomes 1080 and the width 1440, and a 1440-wide result is
     * cropped from x 180.
     */
    public void updateOverlayImage() {
        if (listOverlay != null) {
            // Editor mode uses the photo's pixel size, and the other modes a square
            // CanvasSize.WIDTH canvas. Frame mode then switches to the size computed in
            // setFrameBitmap.
            int formatWidth = (editorType == EditorType.PHOTO_EDITOR) ? photoBitmap.getWidth() : CanvasSize.WIDTH;
            int formatHeight = (editorType == EditorType.PHOTO_EDITOR) ? photoBitmap.getHeight() : CanvasSize.WIDTH;

            if (editorType == EditorType.PHOTO_FRAME) {
                formatWidth = frameWidth;
                formatHeight = frameHeight;
            }

            Bitmap rawBitmap = listOverlay.getBitmap();
            if (rawBitmap != null) {
                AppLog.info("PhotoEditorActivity", "bitmapoverlay  [" + rawBitmap.getWidth() + "][" + rawBitmap.getHeight() + "]");
                float newWidth;
                float newHeight;
                newWidth = formatWidth;
                newHeight = ((newWidth * rawBitmap.getHeight()) / rawBitmap.getWidth());

                if (newHeight < formatHeight) {
                    newHeight = formatHeight;
                    newWidth = ((newHeight * rawBitmap.getWidth()) / rawBitmap.getHeight());
                }
                AppLog.info("PhotoEditorActivity", "new  [" + newWidth + "][" + newHeight + "]");
                Bitmap bitmap = UiHelper.getInstance().scaleBitmap(rawBitmap, (int) newHeight, (int) newWidth);

                // The offsets are half of the amount by which the scaled bitmap is larger than the
                // target, so the crop keeps the centre.
                float posX = ((float) (bitmap.getWidth() - formatWidth) / 2);
                float posY = ((float) (bitmap.getHeight() - formatHeight) / 2);
                AppLog.info("PhotoEditorActivity", "Position  [" + posX + "][" + posY + "]");
                bitmap = Bitmap.createBitmap(bitmap, (int) posX, (int) posY, formatWidth, formatHeight);
                AppLog.info("PhotoEditorActivity", "bitmapoverlay final [" + bitmap.getWidth() + "][" + bitmap.getHeight() + "]");
                AppLog.info("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
                photoOverlay.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * runOnUiThread lets callers on any thread use this. The bottom bar is shown with the
     * photo-editor tool set or hidden.
     */
    private void showMainPhotoTools(final boolean enable) {
        AppLog.log("PhotoEditorActivity", "showMainPhotoTools: " + enable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    toolsBottom.show(ToolsTarget.FOR_PHOTO_EDITOR);
                } else {
                    toolsBottom.hide();
                }
            }
        });
    }

    /**
     * A loading dialog covers the ad load. Each ad callback that shows an ad or gives up closes
     * it.
     */
    private void loadAdBeforeSave() {
        UiHelper.getInstance().showLoadingDialog(this);
        if ("Google".equals(AdConfig.ADS_PROVIDER)) {
            loadRewardedAd();
        } else {
            showInterstitialAd();
        }
    }

    /**
     * Gives each open layer first chance at the back press, in a fixed order: tutorial, background
     * list, border panel, frame list, bottom tools, layout list, filter, overlay, scratch and
     * filmy. The first handler that returns true consumes the press.
     */
    @Override
    public void onBackPressed() {
        if (photoTutZoom.isShown()) {
            photoTutZoom.closeTutorial();
            return;
        }

        // Until onFinished in onCreate has built the tools, toolsSticker is null and back presses
        // are ignored.
        if (toolsSticker == null) {
            return;
        }

        if (listBackground != null && this.listBackground.handleBack()) {
            return;
        }

        if (this.borderLayout != null && this.borderLayout.handleBack()) {
            return;
        }

        if (this.listFrame != null && this.listFrame.handleBack()) {
            return;
        }

        if (this.toolsBottom != null && this.toolsBottom.handleBack()) {
            return;
        }

        if (this.listLayout != null && this.listLayout.handleBack()) {
            return;
        }

        if (this.listFilter != null && this.listFilter.handleBack()) {
            return;
        }

        if (this.listOverlay != null && this.listOverlay.handleBack()) {
            return;
        }

        if (this.listScratch != null && this.listScratch.handleBack()) {
            return;
        }

        if (this.listFilmy != null && this.listFilmy.handleBack()) {
            return;
        }
        // An unedited collage or frame closes at once. The editor, and any edited screen after an
        // open dialog fragment has been closed, shows the exit dialog unless the activity is
        // already finishing.
        if (this.isNewPhoto) {
            if (this.editorType != EditorType.PHOTO_EDITOR) {
                finishActivity();
                return;
            }
            if (isFinishing()) {
                return;
            }
            ExitDialog exitDialog = new ExitDialog(this, R.style.AppCompatAlertDialogStyle);
            exitDialog.showDialog();
            return;
        }
        if (this.dialogFragment != null && this.dialogFragment.isVisible()) {
            this.dialogFragment.close();
            return;
        }
        if (isFinishing()) {
            return;
        }
        ExitDialog exitDialog = new ExitDialog(this, R.style.AppCompatAlertDialogStyle);
        exitDialog.showDialog();
    }

    /**
     * Resets cell count and layout index to the defaults that frame mode uses.
     */
    private void loadDefaultCollageConfig() {
        this.totalCollageItems = CollageDefaults.TOTAL_ITEMS;
        this.imageIndex = CollageDefaults.IMAGE_INDEX;
    }

    /**
     * Runs in onFinished on the main thread, after the mode init has finished. The lists bind to
     * their stacked layer views. The background, frame, layout and border panels are created
     * elsewhere by mode.
     */
    private void initToolsAndLists() {
        setupStickerView();
        this.toolsMasterBottom = new ToolsMasterBottom(this);
        this.toolsTop = new ToolsTop(this);
        this.toolsBottom = new ToolsBottom(this);
        this.listFilter = new ListFilter(this, photoFilter);
        this.listScratch = new ListScratch(this, photoScratch);
        this.listFilmy = new ListFilmy(this, photoFilmy);
        this.listOverlay = new ListOverlay(this, photoOverlay);

        if (this.isSortTab) {
            this.toolsMasterBottom.setFirstTab(this.firstTabName);
        }
    }

    /**
     * Toggles the selection icons and border on the StickerView and the sticker panel's own
     * visibility together, then redraws. postInvalidate also works when this is called from a
     * background thread.
     */
    private void setStickerIconsVisible(boolean visible) {
        stickerView.setShowIcons(visible);
        stickerView.setShowBorder(visible);
        stickerView.postInvalidate();

        if (toolsSticker != null) {
            toolsSticker.setVisible(visible);
        }
    }

    /**
     * The mode init runs on a background thread, so the tutorial overlay is toggled on the UI
     * thread and skipped once the activity is finishing.
     */
    private void showTutorialZoom(final boolean showTut) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PhotoEditorActivity.this.isFinishing()) {
                    if (showTut) {
                        PhotoEditorActivity.this.photoTutZoom.showTutorial();
                    } else {
                        PhotoEditorActivity.this.photoTutZoom.hideTutorial();
                    }
                }
            }
        });
    }

    private void setupZoomListener() {
        this.layoutZoom.setListener(new ZoomListener());

        loadPhotoFromPath(this.pathFileEditor, true);
    }

    /**
     * Connects the sticker listener and three icons scaled to 50 by 50 pixels: delete, scale and
     * horizontal flip, each bound to its icon event. The icon positions are passed as the integers
     * 0, 3 and 1.
     */
    private void setupStickerView() {
        this.stickerView.setOnStickerOperationListener(this.stickerListener);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                scaleDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close), 50, 50),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(
                scaleDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale), 50, 50),
                3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                scaleDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip), 50, 50),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        this.stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        // Stickers cannot be scaled narrower than 1.3 times the delete icon's width.
        this.stickerView.setMinScaleWidth(deleteIcon.getWidth() * 1.3f);
        this.stickerView.setBackgroundColor(Color.TRANSPARENT);
        this.stickerView.setLocked(false);
        // Stickers start unlocked and constrained, so they stay editable and are kept to the
        // view's bounds.
        this.stickerView.setConstrained(true);
        this.toolsSticker = new ToolsSticker(this, this.stickerView);
    }

    /**
     * With isBlur set, the bitmap is scaled to the square canvas and used both as the view
     * background and the collage background. Otherwise it is tiled across the view and the tiled
     * result is rendered to a bitmap the size of the view for ManagerCollage.
     */
    void setBackgroundBitmap(Bitmap bitmap, boolean isBlur) {
        this.isNewPhoto = false;
        int totalSize = CanvasSize.WIDTH;

        if (isBlur) {
            bitmap = UiHelper.getInstance().scaleBitmap(bitmap, totalSize, totalSize);
            managerCollage.setBackgroundBitmapCollage(bitmap);
            viewBackgroundCollage.setBackground(new BitmapDrawable(getResources(), bitmap));
            AppLog.info("PhotoEditorActivity", "Blur for background");
        } else {

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setTileModeX(Shader.TileMode.REPEAT);
            drawable.setTileModeY(Shader.TileMode.REPEAT);
            viewBackgroundCollage.setBackground(drawable);

            int bgWidth = viewBackgroundCollage.getWidth();
            int bgHeight = viewBackgroundCollage.getHeight();

            // The collage gets a flat bitmap instead of the tiled drawable. Its size comes from
            // the view's measured width and height, so the view must already be laid out.
            Bitmap bg_bitmap = Bitmap.createBitmap(
                    bgWidth,
                    bgHeight,
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bg_bitmap);
            drawable.setBounds(0, 0, bgWidth, bgHeight);
            drawable.draw(canvas);
            managerCollage.setBackgroundBitmapCollage(bg_bitmap);
        }
    }

    private void setZoomTouchEnabled(boolean enableTouch) {
        this.layoutZoom.setEnableTouch(enableTouch);
    }

    /**
     * The window ignores touches while SavedPhotoActivity is started. Setting and clearing the
     * flag in the same UI-thread run keeps that window short.
     */
    void openSavedPhotoOnUiThread(final String resultPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                openSavedPhoto(resultPath);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * When clearPhoto is false, the current filter bitmap is stretched to the photo size in editor
     * mode, or otherwise to layoutZoom's size, and shown. When true, the photo is only marked as
     * edited and the filter view made visible, keeping its image.
     */
    public void updateFilterVisibility(boolean clearPhoto) {
        if (this.photoFilter != null && !clearPhoto) {
            if (this.listFilter != null) {
                Bitmap filterBmp = this.listFilter.getCurrentBitmap();
                Bitmap fixedFilterBmp;
                if (this.editorType == EditorType.PHOTO_EDITOR) {
                    fixedFilterBmp = Bitmap.createScaledBitmap(filterBmp, photoBitmap.getWidth(),
                            photoBitmap.getHeight(), true);
                } else {
                    fixedFilterBmp = Bitmap.createScaledBitmap(filterBmp, this.layoutZoom.getLayoutParams().width,
                            this.layoutZoom.getLayoutParams().height, true);
                }

                this.photoFilter.setImageBitmap(fixedFilterBmp);
                this.photoFilter.setVisibility(View.VISIBLE);
            }
        } else {
            this.isNewPhoto = false;
            this.photoFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result of a single-image pick. Editor mode reloads the photo with reduction and clears the
     * filter and transform state. Frame mode replaces the selected cell. Collage mode either
     * builds the blurred background after pickImageForCollage or replaces the selected cell.
     */
    void onImagePicked(final String imagePath) {
        this.isNewPhoto = false;
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            this.pathFileEditor = imagePath;
            this.photoTransformed = false;
            if (this.listFilter != null) {
                this.listFilter.reset();
            }
            loadPhotoFromPath(this.pathFileEditor, true);
            resetZoom();
            setStickerToolsVisibility(false);
            AppLog.log("PhotoEditorActivity", "NEW PHOTO LOADED" + this.pathFileEditor);
        } else if (this.editorType == EditorType.PHOTO_FRAME) {
            this.pathFileFrame = imagePath;
            this.managerCollage.replaceSelectedImage(imagePath);
        } else if (this.editorType == EditorType.PHOTO_COLLAGE) {
            AppLog.log("PhotoEditorActivity", "NEW PHOTO LOADED" + imagePath);
            if (this.waitingForPick) {
                this.waitingForPick = false;
                UiHelper.getInstance().showLoadingDialog(this);
                UiHelper.getInstance().runInBackground(new TaskListener() {
                    @Override
                    public void onFinished() {
                        setBackgroundBitmap(singleBitmap, true);
                        UiHelper.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void doInBackground(boolean cancelled) {
                        // The picked file is decoded, turned upright and reduced to half the
                        // canvas width on the background thread. onFinished then applies it as the
                        // blurred background.
                        singleBitmap = BitmapFactory.decodeFile(imagePath);
                        singleBitmap = DeviceUtils.fixOrientation(singleBitmap, imagePath);
                        singleBitmap = UiHelper.getInstance().scaleBitmap(singleBitmap, CanvasSize.WIDTH / 2,
                                CanvasSize.WIDTH / 2);
                    }
                }, new TaskStartListener() {
                    @Override
                    public void onTaskStart(BackgroundTask task) {
                        PhotoEditorActivity.this.pendingTasks.add(task);
                    }
                });
                return;
            }
            managerCollage.replaceSelectedImage(imagePath);
        }
    }

    /**
     * When the bottom bar hides, collage cells are deselected and the top bar returns unless the
     * sticker panel is showing. When the bottom bar shows, the top bar hides.
     */
    @Override
    public synchronized void onToolsBottomVisibility(int visibility) {
        AppLog.log("PhotoEditorActivity", " ======>> OnShowHideLayoutToolsBottom: " + visibility);
        if (visibility == View.GONE) {
            if (this.managerCollage != null && this.editorType == EditorType.PHOTO_COLLAGE) {
                this.managerCollage.setItemSelected(false);
                this.managerCollage.setCollageItemContainerIsSelected(null);
            }
            if (!toolsSticker.isVisible()) {
                setShowToolOnTop(true);
            } else {
                setShowToolOnTop(false);
            }
        } else {
            setShowToolOnTop(false);
        }
    }

    /**
     * Only RESULT_OK results are applied. Request codes: 101 is the image picker, 103 blur, 109
     * sticker, 111 crop and 112 effects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The picker returns a list, and only its first entry is used.
                    List<PickedImage> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    onImagePicked(images.get(0).getPath());
                    break;
                case 103:
                    onBlurResult(data);
                    break;
                case 109:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        onStickerResult(data);
                    }
                    break;
                case 111:
                    onCropResult(data);
                    break;
                case 112:
                    onEffectsResult(data);
                    break;
            }

        }

        // Cleared after onImagePicked has read it, and also after a cancelled pick, so a later
        // pick from a collage cell is not taken for a background pick.
        waitingForPick = false;

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Outside editor mode only the sticker icons are hidden. In the editor the selected sticker is
     * removed, and nothing happens when none is selected.
     */
    @Override
    public void onStickerRemoveRequested() {
        if (this.editorType != EditorType.PHOTO_EDITOR) {
            setStickerIconsVisible(false);
        } else if (currentSticker != null) {
            stickerView.remove(currentSticker);
        }
    }

    void saveAfterAd() {
        saveEditedToStorage();
    }

    /**
     * Works like updateFilterVisibility for the filmy layer, but stretches the list's current
     * bitmap and makes the view visible in both cases.
     */
    public void updateFilmyVisibility(boolean clearPhoto) {
        Bitmap filmyBmp;
        int photoWidth;
        int photoHeight;

        if (this.photoFilmy != null && !clearPhoto) {
            Bitmap fixedFilmyBmp;
            if (this.editorType == EditorType.PHOTO_EDITOR) {
                filmyBmp = this.listFilmy.getCurrentBitmap();
                photoWidth = this.photoBitmap.getWidth();
                photoHeight = this.photoBitmap.getHeight();
                fixedFilmyBmp = Bitmap.createScaledBitmap(filmyBmp, photoWidth, photoHeight, true);
            } else {
                filmyBmp = this.listFilmy.getCurrentBitmap();
                fixedFilmyBmp =
                        Bitmap.createScaledBitmap(filmyBmp, this.layoutZoom.getLayoutParams().width, this.layoutZoom.getLayoutParams().height, true);
            }
            this.photoFilmy.setImageBitmap(fixedFilmyBmp);
        } else {
            this.isNewPhoto = false;
        }
        this.photoFilmy.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmptyAction() {

    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
     * anything is changed.
     */
    public void setBackgroundColorFromString(String colorStr) {
        this.isNewPhoto = false;
        int color = Color.parseColor(colorStr);
        setBackgroundColor(color);
    }

    /**
     * In the editor, the stickers are cleared once they have been drawn into photoBitmap by
     * applyStickersToPhoto.
     */
    public void applyStickerEdits() {
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            this.stickerView.removeAllStickers();
        }
    }

    /**
     * The intent is cached, so extras added on the first call stay for the life of the activity.
     * Only the page index is refreshed from preferences on each call, defaulting to 0.
     */
    private Intent getStickerIntent() {
        if (this.stickerIntent == null) {
            stickerIntent = new Intent(this, StickerActivityLibSticker.class);
            stickerIntent.putExtra("IS_SORT_TAB", this.isSortTab);
            stickerIntent.putExtra("KEY_RELOAD", "CATFACE_REQUEST_LIST_STICKER");
            stickerIntent.putExtra("DEFAULT_ID", StickerConfig.getDefaultStickerId());
            stickerIntent.putExtra("BUNDLE_KEY_URL_STICKER", "api/webservice.php?action=get_sticker_list");
            stickerIntent.putExtra("BUNDLE_KEY_COLOR_ITEMS", FontAssets.COLOR_ITEMS);
            if (this.isSortTab) {
                stickerIntent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", this.firstTabName);
            }
        }
        stickerIntent.putExtra("BUNDLE_KEY_STICKER_INDEX_PAGE", getStickerIndexPage());
        return this.stickerIntent;
    }

    private int getStickerIndexPage() {
        return AppPrefs.getInt("STICKER_INDEX_PAGE", 0);
    }

    /**
     * Corner and space changes both mark the collage as edited before they are passed to
     * ManagerCollage.
     */
    @Override
    public void onCollageCorner(int progress) {
        this.isNewPhoto = false;
        this.managerCollage.setCornerProgress(progress);
    }

    @Override
    public void onCollageSpace(int progress) {
        this.isNewPhoto = false;
        this.managerCollage.setSpaceProgress(progress);
    }

    /**
     * A touch on the collage clears every sticker selection and hides both tool bars. A touch that
     * started on a sticker stops there. Otherwise the collage bottom tools open and the layout and
     * frame lists close.
     */
    @Override
    public void onCollageTouched(boolean fromSticker) {
        AppLog.log("PhotoEditorActivity", "COLLAGE TOUCHED!");

        setStickerToolsVisibility(false);
        updateStickerTools(false);
        setShowToolOnTop(false);

        hideAllBorders();

        if (fromSticker) {
            return;
        }

        this.toolsBottom.show(ToolsTarget.FOR_PHOTO_COLLAGE);
        if (this.listLayout != null) {
            this.listLayout.setLayoutVisibility(View.GONE);
        }
        if (this.listFrame != null) {
            this.listFrame.setLayoutVisibility(View.GONE);
        }
    }

    @Override
    public void onChangePhoto() {
        showMainPhotoTools(false);
        openImagePicker(false, 101, 1);
    }

    @Override
    public void onPickPhoto() {
        openImagePicker(false, 101, 1);
    }

    /**
     * The frame alpha is applied on the UI thread, and skipped in collage mode, where
     * CollageInitCallback has removed frameView and set it to null.
     */
    @Override
    public void onFrameAlphaChanged(final float alpha) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView frameView = PhotoEditorActivity.this.frameView;
                if (frameView != null) {
                    frameView.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * In collage mode a rotation step runs once on ACTION_DOWN. In frame mode any event except
     * ACTION_UP keeps rotating and ACTION_UP stops. The editor rotates through onRotatePhoto
     * instead.
     */
    @Override
    public void onRotateLeftTouch(int type) {
        this.isNewPhoto = false;
        if (this.editorType != EditorType.PHOTO_EDITOR) {
            if (type == MotionEvent.ACTION_DOWN && this.editorType == EditorType.PHOTO_COLLAGE) {
                this.managerCollage.rotateLeft();
            }
            if (this.editorType == EditorType.PHOTO_FRAME) {
                if (type == MotionEvent.ACTION_UP) {
                    this.managerCollage.stopRotate();
                } else {
                    this.managerCollage.rotate(RotateDirection.ROTATE_L);
                }
            }
        }
    }

    /**
     * Same event rules as onRotateLeftTouch, in the other direction.
     */
    @Override
    public void onRotateRightTouch(int type) {
        this.isNewPhoto = false;
        if (this.editorType != EditorType.PHOTO_EDITOR) {
            if (type == MotionEvent.ACTION_DOWN && this.editorType == EditorType.PHOTO_COLLAGE) {
                this.managerCollage.rotateRight();
            } else if (this.editorType == EditorType.PHOTO_FRAME) {
                if (type == MotionEvent.ACTION_UP) {
                    this.managerCollage.stopRotate();
                } else {
                    this.managerCollage.rotate(RotateDirection.ROTATE_R);
                }
            }
        }
    }

    /**
     * In editor mode each call rotates the photo 90 degrees on a background task. The other modes
     * rotate through the touch callbacks.
     */
    @Override
    public synchronized void onRotatePhoto(int type) {
        this.isNewPhoto = false;
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            applyRotateFlip(ImageTransform.ROTATE);
        }
    }

    /**
     * Each text sticker is its own child view, listened to by this activity and shown already
     * selected.
     */
    void addTextSticker(TextInfo textInfo) {
        TextStickerView stickerView = new TextStickerView(this);
        stickerView.setTextInfo(textInfo);
        stickerView.setStickerListener(this);
        stickerView.setBorderVisibility(true);
        relativeStickerContainer.addView(stickerView);
    }

    /**
     * One dialog serves both adding and editing. When an edit is pending and a view is given,
     * confirming updates that view, and otherwise a new text sticker is added. The zoom is reset
     * either way.
     */
    public void showTextInputDialog(final TextInfo textInfo, final TextStickerView view) {
        this.dialogInputText = new DialogInputText(this, new TextInputCallback() {
            @Override
            public void onTextConfirmed(TextInfo textInfo) {

                if (PhotoEditorActivity.this.textEditPending && view != null) {

                    view.setTextInfo(textInfo);
                    view.setBorderVisibility(true);
                    PhotoEditorActivity.this.textEditPending = false;
                } else {

                    PhotoEditorActivity.this.addTextSticker(textInfo);
                }

                PhotoEditorActivity.this.resetZoom();
                PhotoEditorActivity.this.isNewPhoto = false;
            }
        });
        // The dialog opens filled with the existing text only when all three are present.
        // Otherwise it opens empty.
        if (this.textEditPending && textInfo != null && view != null) {
            this.dialogInputText.openWithText(textInfo);
        } else {

            this.dialogInputText.open();
        }

        this.toolsSticker.show(ToolsSticker.Kind.TEXT);
    }

    /**
     * Clears any pending edit first, so the confirmation creates a new sticker.
     */
    @Override
    public void onAddText() {
        hideAllBorders();
        setStickerIconsVisible(false);

        this.textEditPending = false;
        showTextInputDialog(null, null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.root_layout_sticker_view) {
            hideAllBorders();
        }
    }

    /**
     * Binds the views, starts the banner ad and, when launch extras exist, runs the mode setup on
     * a background task with a loading dialog. Without extras the activity finishes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        setContentView(R.layout.pf_activity_photo_editor);
        ButterKnife.bind(this);
        // Created before any background task can start, since every task start adds to it.
        this.pendingTasks = new ArrayList<>();
        AppPrefs.putBoolean("isShowFullWhenActivityResult", true);
        this.editorType = EditorType.PHOTO_EDITOR;
        final Bundle bundle = getIntent().getExtras();
        lockScrollView = findViewById(R.id.lockscroll_view);
        // This listener returns true, so it consumes every touch on layoutRootSticker after
        // turning scrolling back on.
        layoutRootSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                lockScrollView.setScrollingEnabled(true);
                return true;
            }
        });
        // The hand animation hint appears only on the first launch, because the preference is set
        // to false as soon as it is read.
        if (AppPrefs.getBoolean("ISSHOW", true)) {
            AppPrefs.putBoolean("ISSHOW", false);
            hint_ly.setVisibility(View.VISIBLE);
            anim_hint.setAnimation(R.raw.hand_lottie);
            anim_hint.setRepeatCount(LottieDrawable.INFINITE);
            anim_hint.playAnimation();
            hint_ly_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hint_ly.getVisibility() == View.VISIBLE) {
                        hint_ly.setVisibility(View.GONE);
                    }
                }
            });
        }
        adLayout = findViewById(R.id.linear_ad);
        layoutRootSticker.setOnClickListener(this);
        // Ad animation
        Animation animSlide = AnimationUtils.loadAnimation(PhotoEditorActivity.this,
                R.anim.up_slide);
        adLayout.setAnimation(animSlide);
        // The ad SDKs are set up before the banner load. The banner is loaded into adLayout with a
        // final argument of 50.
        AdConfig.initAds(this, false);
        AdBannerLoader.loadBanner(this, adLayout, AdConfig.BANNER_ID, AdConfig.BANNER_REFRESH,
                AdConfig.BANNER_POSITION, 50);
        if (bundle != null) {

            UiHelper.getInstance().showLoadingDialog(this);
            UiHelper.getInstance().runInBackground(new TaskListener() {
                @Override
                public void onFinished() {
                    PhotoEditorActivity.this.initToolsAndLists();
                    if (PhotoEditorActivity.this.collageCallback != null) {
                        PhotoEditorActivity.this.collageCallback.onCollageReady();
                    }

                    UiHelper.getInstance().dismissLoadingDialog();
                }

                @Override
                public void doInBackground(boolean cancelled) {
                    // The bundle is read off the main thread. A missing editor type matches no
                    // branch, so no init method runs.
                    PhotoEditorActivity.this.firstTabName = (StickerType) bundle.getSerializable("BUNDLE_KEY_FIRST_TAB_NAME");
                    PhotoEditorActivity.this.isSortTab = bundle.getBoolean("IS_SORT_TAB", false);
                    PhotoEditorActivity.this.editorType = (EditorType) bundle.getSerializable("BUNDLE_KEY_TYPE_PHOTO_EDITOR");

                    if (PhotoEditorActivity.this.editorType == EditorType.PHOTO_EDITOR) {
                        PhotoEditorActivity.this.initEditorFromBundle(bundle);
                        PhotoEditorActivity.this.showTutorialZoom(true);
                    } else if (PhotoEditorActivity.this.editorType == EditorType.PHOTO_COLLAGE) {
                        PhotoEditorActivity.this.initCollageFromBundle(bundle);
                        PhotoEditorActivity.this.showTutorialZoom(false);
                    } else if (PhotoEditorActivity.this.editorType == EditorType.PHOTO_FRAME) {
                        PhotoEditorActivity.this.initFrameFromBundle(bundle);
                        PhotoEditorActivity.this.showTutorialZoom(false);
                    }
                    AppLog.info("PhotoEditorActivity", "typePhotoEditor = " + editorType);
                    AppLog.info("PhotoEditorActivity", "totalCollageItemContainer = " + totalCollageItems);
                    AppLog.info("PhotoEditorActivity", "indexDefineCollage = " + imageIndex);
                }
            }, new TaskCollector());

            return;
        }


        // Without launch extras there is nothing to edit.
        finish();
    }

    /**
     * Cancels each pending background task, then releases the lists that hold layer bitmaps. Lists
     * that were never created are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<BackgroundTask> it = this.pendingTasks.iterator();

        while (it.hasNext()) {
            BackgroundTask task = it.next();
            if (task != null) {
                task.cancel(true);
            }
        }

        this.pendingTasks.clear();

        if (this.listFilter != null) {
            this.listFilter.release();
        }
        if (this.listOverlay != null) {
            this.listOverlay.release();
        }
        if (this.listScratch != null) {
            this.listScratch.release();
        }
        if (this.listFilmy != null) {
            this.listFilmy.release();
        }

        if (this.listLayout != null) {
            this.listLayout.release();
        }
    }

    @Override
    public void onDoubleTap(View view) {
        editTextOnDoubleTap(view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * In editor mode the stickers are drawn into the photo on a background task, the filter view
     * is shown again and the zoom is reset. The other modes only hide the sticker icons, keeping
     * the stickers as a separate layer for saving.
     */
    @Override
    public void onSaveRequested() {
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            UiHelper.getInstance().postToMainThread(new UiTask() {
                @Override
                public void onMainThread() {
                    UiHelper.getInstance().showLoadingDialog(PhotoEditorActivity.this);
                    UiHelper.getInstance().runInBackground(new ApplyStickersTask(), new StickerTaskCollector());
                }

                class StickerTaskCollector implements TaskStartListener {
                    @Override
                    public void onTaskStart(BackgroundTask task) {
                        PhotoEditorActivity.this.pendingTasks.add(task);
                    }
                }

                class ApplyStickersTask implements TaskListener {
                    @Override
                    public void onFinished() {
                        PhotoEditorActivity.this.updateFilterVisibility(true);
                        UiHelper.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void doInBackground(boolean cancelled) {
                        PhotoEditorActivity.this.applyStickersToPhoto();
                    }
                }
            });
            resetZoom();
        } else {
            setStickerIconsVisible(false);
        }
    }

    /**
     * Captures the sticker view, which returns null when there are no stickers. The capture
     * becomes the new photoBitmap on the UI thread, and the same bitmap is also written to a temp
     * file that pathFileEditor then points to.
     */
    private void applyStickersToPhoto() {
        final Bitmap stickerBitmap = getStickerViewBitmapForSave();
        if (stickerBitmap != null) {
            photoMain.post(new Runnable() {
                @Override
                public void run() {
                    PhotoEditorActivity.this.loadPhotoBitmap(stickerBitmap);
                    PhotoEditorActivity.this.applyStickerEdits();
                    PhotoEditorActivity.this.setShowToolOnTop(true);
                }
            });
            // The path is assigned before the write, so pathFileEditor names the temp file even if
            // saving it fails.
            this.pathFileEditor = FontAssets.TEMP_DIR + ".tmp_photo_sticker.jpg";
            if (DeviceUtils.saveBitmap(stickerBitmap, this.pathFileEditor)) {
                AppLog.log("OnApplyToolsSticker", "pathFileEditor = " + this.pathFileEditor);
            }
        }
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    @Override
    public void onBottomToolsHidden() {
        this.toolsBottom.closeTools();
    }

    @Override
    public void onFrameTool() {
        hideAllBorders();
        this.listFrame.setLayoutVisibility(View.VISIBLE);
    }

    public void setBackgroundColor(int color) {
        this.viewBackgroundCollage.setBackgroundColor(color);
        this.managerCollage.setBackgroundColorCollage(color);
    }

    @Override
    public void onBorderTool() {
        hideAllBorders();
        this.borderLayout.setLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onLayoutTool() {
        hideAllBorders();
        this.listLayout.setLayoutVisibility(View.VISIBLE);
    }


    /**
     * Without the storage write permission it only requests it with code 103, and the blur starts
     * on a later tap.
     */
    @Override
    public void onBlurTool() {
        hideAllBorders();
        if (UiHelper.getInstance().isPermissionGranted(
                PhotoEditorActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            applyBlurOrEffect(ImageOperation.BLUR, ".tmp_photo_filter.jpg");
        } else {
            UiHelper.getInstance().requestPermission(PhotoEditorActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
        }
    }

    @Override
    public void onApplyEffects() {
        hideAllBorders();
        if (UiHelper.getInstance().isPermissionGranted(
                PhotoEditorActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            applyBlurOrEffect(ImageOperation.EFFECT, ".tmp_photo.jpg");
        } else {
            UiHelper.getInstance().requestPermission(PhotoEditorActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 112);
        }
    }

    /**
     * Writes the image the next screen should start from, then opens BlurActivity or
     * FilterEffectsActivity. Nothing opens when the write fails.
     */
    private void applyBlurOrEffect(final ImageOperation which, final String fileSave) {
        UiHelper.getInstance().showLoadingDialog(this);
        UiHelper.getInstance().runInBackground(new TaskListener() {
            private String path;
            private boolean result = false;

            @Override
            public void doInBackground(boolean cancelled) {
                DeviceUtils.createFolder(FontAssets.TEMP_DIR);
                path = FontAssets.TEMP_DIR + fileSave;

                // Blur always writes a fresh file, from the sticker capture while the filter list
                // shows or from photoBitmap otherwise.
                if (which == ImageOperation.BLUR) {
                    if (PhotoEditorActivity.this.isFilterShowing()) {

                        result = PhotoEditorActivity.this.saveBitmap(path, PhotoEditorActivity.this.getStickerViewBitmap());
                    } else {

                        result = PhotoEditorActivity.this.saveBitmap(path, PhotoEditorActivity.this.photoBitmap);
                    }
                } else if (which == ImageOperation.EFFECT) {
                    // Effects write photoBitmap only after a rotate or flip. Otherwise the file at
                    // pathFileEditor already matches the photo and is passed on as is.
                    if (photoTransformed) {

                        result = DeviceUtils.saveBitmap(photoBitmap, path);
                    } else {

                        result = true;
                        path = pathFileEditor;
                    }
                }
            }

            @Override
            public void onFinished() {
                // Request code 112 returns to onEffectsResult, which reloads from
                // FilterEffectsActivity.EXTRA_RESULT_PATH, and 103 to onBlurResult.
                if (result && which != ImageOperation.BLUR) {
                    FilterEffectsActivity.start(PhotoEditorActivity.this, path, 112);
                } else if (result) {
                    BlurActivity.start(PhotoEditorActivity.this, path, 103);
                }
                UiHelper.getInstance().dismissLoadingDialog();
            }
        }, new TaskStartListener() {
            @Override
            public void onTaskStart(BackgroundTask task) {
                PhotoEditorActivity.this.pendingTasks.add(task);
            }
        });
    }

    /**
     * Opening the filter, scratch, filmy or overlay list clears sticker selection, resets zoom and
     * hides the top bar. The background, border, frame and layout panels only clear selection.
     */
    @Override
    public void onFilterTool() {
        hideAllBorders();
        resetZoom();
        if (this.listFilter != null) {
            this.listFilter.setLayoutVisibility(View.VISIBLE);
        }
        this.toolsTop.setLayoutVisibility(View.GONE);
    }

    @Override
    public void onScratchTool() {
        hideAllBorders();
        resetZoom();
        this.listScratch.setLayoutVisibility(View.VISIBLE);
        this.toolsTop.setLayoutVisibility(View.GONE);
    }

    @Override
    public void onFilmyTool() {
        hideAllBorders();
        resetZoom();
        this.listFilmy.setLayoutVisibility(View.VISIBLE);
        this.toolsTop.setLayoutVisibility(View.GONE);
    }

    @Override
    public void onOverlayTool() {
        hideAllBorders();
        resetZoom();
        this.listOverlay.setLayoutVisibility(View.VISIBLE);
        this.toolsTop.setLayoutVisibility(View.GONE);
    }

    @Override
    public void onBackgroundTool() {
        hideAllBorders();
        this.listBackground.setLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerPickerRequested() {
        hideAllBorders();
        startStickerPicker();
    }

    @Override
    public void onAddMore() {
        hideAllBorders();
        this.showAddMoreDialog();
    }

    /**
     * Clears sticker selection and closes the sticker panel, so no sticker icons end up in the
     * saved image, then asks whether to keep the watermark.
     */
    @Override
    public void onSaveTool() {

        hideAllBorders();

        if (toolsSticker.isVisible()) {
            setStickerToolsVisibility(false);
            setStickerIconsVisible(false);
        }

        showAddMoreDialog();

    }

    /**
     * In editor mode, any event except ACTION_UP starts a 30 ms zoom-out tick loop. ACTION_UP
     * stops it and lets layoutZoom finish the button zoom. Other modes pass the zoom to
     * ManagerCollage.
     */
    @Override
    public void onZoomOutTouch(int type) {
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            this.zoomType = 0;
            this.isNewPhoto = false;
            if (type == MotionEvent.ACTION_UP) {
                // removeCallbacks drops every pending post of zoomRunnable, so the loop ends even
                // if several events each scheduled a run.
                this.handler.removeCallbacks(this.zoomRunnable);
                AppLog.log("PhotoEditorActivity", "ZOOM OUT >> TOUCH UP");
                resetZoomLayout();
                return;
            }
            scheduleZoom();
            return;
        }
        this.isNewPhoto = false;
        if (type == MotionEvent.ACTION_UP) {
            this.managerCollage.stopZoom();
        } else {
            this.managerCollage.zoom(ZoomDirection.ZOOM_OUT);
        }
    }

    /**
     * Same structure as onZoomOutTouch, but zoomRunnable steps the scale up to a limit of 8.
     */
    @Override
    public void onZoomInTouch(int type) {
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            this.zoomType = 1;
            this.isNewPhoto = false;
            if (type == MotionEvent.ACTION_UP) {
                this.handler.removeCallbacks(this.zoomRunnable);
                AppLog.log("PhotoEditorActivity", "ZOOM IN >> TOUCH UP");
                resetZoomLayout();
                return;
            }
            scheduleZoom();
            return;
        }
        this.isNewPhoto = false;
        if (type == MotionEvent.ACTION_UP) {
            this.managerCollage.stopZoom();
        } else {
            this.managerCollage.zoom(ZoomDirection.ZOOM_IN);
        }
    }

    /**
     * The editor flips the photo bitmap itself, while the other modes flip through ManagerCollage.
     * Flipping horizontally follows the same rule.
     */
    @Override
    public synchronized void onFlipVerticalTool() {
        this.isNewPhoto = false;
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            applyRotateFlip(ImageTransform.FLIP_V);
        } else {
            this.managerCollage.flipVertical();
        }
    }

    @Override
    public synchronized void onFlipHorizontalTool() {
        this.isNewPhoto = false;
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            applyRotateFlip(ImageTransform.FLIP_H);
        } else {
            this.managerCollage.flipHorizontal();
        }
    }

    /**
     * Rotates 90 degrees or mirrors photoBitmap on a background task and loads the result as the
     * new photo. For example, rotating a 1200 by 800 photo gives an 800 by 1200 bitmap.
     */
    private void applyRotateFlip(final ImageTransform transform) {
        photoTransformed = true;
        // A zoomed view is reset before the bitmap changes size, and lastScale goes back to 0.
        if (this.lastScale > 1.0F) {
            resetZoom();
            this.lastScale = 0.0F;
        }
        UiHelper.getInstance().runInBackground(new TaskListener() {
            private Bitmap result;

            @Override
            public void onFinished() {
                loadPhotoBitmap(this.result);
                setStickerToolsVisibility(false);
            }

            @Override
            public void doInBackground(boolean cancelled) {
                Bitmap bmp = PhotoEditorActivity.this.photoBitmap;
                // A mutable copy of the current photo is transformed, so photoBitmap itself is not
                // touched on the background thread.
                bmp = bmp.copy(bmp.getConfig(), true);
                Matrix matrix = new Matrix();
                switch (transform) {
                    case ROTATE:
                        matrix.setRotate(90);
                        break;
                    case FLIP_H:
                        matrix.postScale(-1, 1);
                        break;
                    case FLIP_V:
                        matrix.postScale(1, -1);
                        break;
                    default:
                        break;
                }
                if (bmp != null) {
                    this.result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                }


            }
        }, new TaskStartListener() {
            @Override
            public void onTaskStart(BackgroundTask task) {
                pendingTasks.add(task);
            }
        });
    }

    /**
     * Captures stickerView, including any background drawable it has. The result is null when the
     * view has no size yet.
     */
    Bitmap getStickerViewBitmap() {
        return captureViewBitmap(stickerView);
    }

    private Bitmap getStickerViewBitmapForSave() {
        // Returns null when stickerView.isNoneSticker() is true. Otherwise icons and borders are turned off
        // first, so they stay out of the capture.
        if (this.stickerView.isNoneSticker()) {
            return null;
        }
        setStickerIconsVisible(false);
        return getStickerViewBitmap();
    }

    /**
     * With isReduce set, the photo is rewritten at screen size as TEMP_DIR/photo_main.jpg and the
     * in-memory result of that resize is loaded. If the resize runs out of memory, the method
     * falls through to a full decode with the orientation fixed.
     */
    void loadPhotoFromPath(String path, boolean isReduce) {
        if (isReduce) {
            DeviceUtils.createFolder(FontAssets.TEMP_DIR);

            // pathFileEditor now points at the reduced copy, so later effect and blur steps start
            // from it instead of the original file.
            this.pathFileEditor = FontAssets.TEMP_DIR + "photo_main.jpg";
            try {
                saveResizedPhoto(path, this.pathFileEditor, 85);
                loadPhotoBitmap(FontAssets.REDUCED_PHOTO);
                AppLog.log("PhotoEditorActivity", "PHOTO IS REDUCE DONE");
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        Bitmap origin = DeviceUtils.fixOrientation(BitmapFactory.decodeFile(path), path);
        loadPhotoBitmap(origin);
        AppLog.info("PhotoEditorActivity", "FIX ORIGIN SIZE: " + origin.getByteCount());
    }

    /**
     * Main-thread part of loadPhotoBitmap. It shows the new photo and refits the filter layer to
     * the new photo size.
     */
    class PhotoMainUpdater implements UiTask {
        @Override
        public void onMainThread() {
            photoMain.setImageBitmap(photoBitmap);

            if (listFilter != null) {
                AppLog.log("PhotoEditorActivity", "LIST FILTER IS SHOW >>>>>");

                updateFilterImage();

            }

        }
    }

    /**
     * Same cover fit and centred crop as updateOverlayImage, applied to the filter layer. In
     * editor mode without a photo the target size is 0, and in collage mode the height comes from
     * CanvasSize.HEIGHT.
     */
    public void updateFilterImage() {

        if (listFilter != null) {
            int formatWidth = (editorType == EditorType.PHOTO_FRAME) ? frameWidth :
                    ((editorType == EditorType.PHOTO_EDITOR ? (photoBitmap != null) ? photoBitmap.getWidth() : 0 : CanvasSize.WIDTH));
            int formatHeight = (editorType == EditorType.PHOTO_FRAME) ? frameHeight : ((editorType == EditorType.PHOTO_EDITOR ? (photoBitmap != null) ? photoBitmap.getHeight() : 0 : CanvasSize.HEIGHT));

            Bitmap rawBitmap = null;
            if (listFilter != null)
                rawBitmap = listFilter.getBitmap();
            if (rawBitmap != null) {
                AppLog.info("PhotoEditorActivity", "bitmapFilter  [" + rawBitmap.getWidth() + "][" + rawBitmap.getHeight() + "]");
                float newWidth;
                float newHeight;
                newWidth = formatWidth;
                // This is the same cover fit and centred crop as updateOverlayImage.
                newHeight = ((newWidth * rawBitmap.getHeight()) / rawBitmap.getWidth());

                if (newHeight < formatHeight) {
                    newHeight = formatHeight;
                    newWidth = ((newHeight * rawBitmap.getWidth()) / rawBitmap.getHeight());
                }
                AppLog.info("PhotoEditorActivity", "new  [" + newWidth + "][" + newHeight + "]");
                Bitmap bitmap = UiHelper.getInstance().scaleBitmap(rawBitmap, (int) newHeight, (int) newWidth);

                float posX = ((float) (bitmap.getWidth() - formatWidth) / 2);
                float posY = ((float) (bitmap.getHeight() - formatHeight) / 2);
                AppLog.info("PhotoEditorActivity", "Position  [" + posX + "][" + posY + "]");
                bitmap = Bitmap.createBitmap(bitmap, (int) posX, (int) posY, formatWidth, formatHeight);
                AppLog.info("PhotoEditorActivity", "bitmapFilter final [" + bitmap.getWidth() + "][" + bitmap.getHeight() + "]");
                AppLog.info("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
                photoFilter.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Cover-fits the filmy layer to the canvas. The sizes are chosen the same way as for the
     * overlay.
     */
    public void updateFilmyImage() {
        if (listFilmy == null) {
            return;
        }
        int formatWidth = (editorType == EditorType.PHOTO_EDITOR) ? photoBitmap.getWidth() : CanvasSize.WIDTH;
        int formatHeight = (editorType == EditorType.PHOTO_EDITOR) ? photoBitmap.getHeight() : CanvasSize.WIDTH;

        if (editorType == EditorType.PHOTO_FRAME) {
            formatWidth = frameWidth;
            formatHeight = frameHeight;
        }

        Bitmap rawBitmap = listFilmy.getBitmap();
        if (rawBitmap != null) {
            AppLog.info("PhotoEditorActivity", "bitmapFilmy  [" + rawBitmap.getWidth() + "][" + rawBitmap.getHeight() + "]");
            float newWidth;
            float newHeight;
            newWidth = formatWidth;
            // This is the same cover fit and centred crop as updateOverlayImage.
            newHeight = ((newWidth * rawBitmap.getHeight()) / rawBitmap.getWidth());

            if (newHeight < formatHeight) {
                newHeight = formatHeight;
                newWidth = ((newHeight * rawBitmap.getWidth()) / rawBitmap.getHeight());

            }
            AppLog.info("PhotoEditorActivity", "new  [" + newWidth + "][" + newHeight + "]");
            Bitmap bitmap = UiHelper.getInstance().scaleBitmap(rawBitmap, (int) newHeight, (int) newWidth);

            float posX = ((float) (bitmap.getWidth() - formatWidth) / 2);
            float posY = ((float) (bitmap.getHeight() - formatHeight) / 2);
            AppLog.info("PhotoEditorActivity", "Position  [" + posX + "][" + posY + "]");
            bitmap = Bitmap.createBitmap(bitmap, (int) posX, (int) posY, formatWidth, formatHeight);
            AppLog.info("PhotoEditorActivity", "bitmapFilmy final [" + bitmap.getWidth() + "][" + bitmap.getHeight() + "]");
            AppLog.info("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
            photoFilmy.setImageBitmap(bitmap);
        }


    }

    /**
     * Cover-fits the scratch layer to the canvas. The sizes are chosen the same way as for the
     * overlay.
     */
    public void updateScratchImage() {
        if (listScratch != null) {
            int formatWidth = (editorType == EditorType.PHOTO_EDITOR) ? photoBitmap.getWidth() : CanvasSize.WIDTH;
            int formatHeight = (editorType == EditorType.PHOTO_EDITOR) ? photoBitmap.getHeight() : CanvasSize.WIDTH;

            if (editorType == EditorType.PHOTO_FRAME) {
                formatWidth = frameWidth;
                formatHeight = frameHeight;
            }

            Bitmap rawBitmap = listScratch.getBitmap();
            if (rawBitmap != null) {
                AppLog.info("PhotoEditorActivity", "bitmapScratch  [" + rawBitmap.getWidth() + "][" + rawBitmap.getHeight() + "]");
                float newWidth;
                float newHeight;
                newWidth = formatWidth;
                // This is the same cover fit and centred crop as updateOverlayImage.
                newHeight = ((newWidth * rawBitmap.getHeight()) / rawBitmap.getWidth());

                if (newHeight < formatHeight) {
                    newHeight = formatHeight;
                    newWidth = ((newHeight * rawBitmap.getWidth()) / rawBitmap.getHeight());
                }
                AppLog.info("PhotoEditorActivity", "new  [" + newWidth + "][" + newHeight + "]");
                Bitmap bitmap = UiHelper.getInstance().scaleBitmap(rawBitmap, (int) newHeight, (int) newWidth);

                float posX = ((float) (bitmap.getWidth() - formatWidth) / 2);
                float posY = ((float) (bitmap.getHeight() - formatHeight) / 2);
                AppLog.info("PhotoEditorActivity", "Position  [" + posX + "][" + posY + "]");
                bitmap = Bitmap.createBitmap(bitmap, (int) posX, (int) posY, formatWidth, formatHeight);
                AppLog.info("PhotoEditorActivity", "bitmapScratch final [" + bitmap.getWidth() + "][" + bitmap.getHeight() + "]");
                AppLog.info("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
                photoScratch.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Stores the downloaded overlay in its list and shows it, then replaces it with the
     * cover-fitted crop. Passing true keeps that crop and only makes the view visible.
     */
    void setOverlayImage(Bitmap bitmap) {

        this.listOverlay.setBitmap(bitmap);
        this.photoOverlay.setImageBitmap(bitmap);
        updateOverlayImage();
        updateOverlayVisibility(true);
    }

    /**
     * Same sequence as setOverlayImage, for the filmy layer.
     */
    void setFilmyImage(Bitmap bitmap) {

        this.listFilmy.setBitmap(bitmap);
        this.photoFilmy.setImageBitmap(bitmap);
        updateFilmyImage();
        updateFilmyVisibility(true);
    }

    /**
     * Same sequence as setOverlayImage, for the scratch layer.
     */
    void setScratchImage(Bitmap bitmap) {

        this.listScratch.setBitmap(bitmap);
        this.photoScratch.setImageBitmap(bitmap);
        updateScratchImage();
        updateScratchVisibility(true);
    }

    /**
     * Same sequence as setOverlayImage, except that the list is updated only when it exists.
     */
    void setFilterImage(Bitmap bitmap) {

        if (this.listFilter != null) {
            this.listFilter.setBitmap(bitmap);
        }

        this.photoFilter.setImageBitmap(bitmap);
        updateFilterImage();
        updateFilterVisibility(true);
    }

    // Downscales the photo at resizePath to fit the screen, applies its EXIF rotation and writes it as JPEG to savePath
    public void saveResizedPhoto(String resizePath, String savePath, int jpegQuality) {
        // The first decode reads only the dimensions, so a large photo is measured without loading
        // its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resizePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        DisplayMetrics displaymetrics = DeviceUtils.getScreenMetrics();
        float screenWidth = displaymetrics.widthPixels;
        float screenheight = displaymetrics.heightPixels;

        // When the decoded height or the screen width is 0, nothing is decoded or written and
        // REDUCED_PHOTO keeps its previous value.
        if (height != 0 && screenWidth != 0.0F) {
            float bitMapScale = (float) width / height;
            float mViewScale = screenheight / screenWidth;
            float bitmapHeight = height;
            // On a 1080 by 1920 screen, a 4000 by 3000 photo has a ratio of 1.33, below the
            // screen's 1.78. It becomes 1440 by 1080, with its height capped at the screen width.
            // A 4000 by 1000 photo has a ratio of 4, so it becomes 1920 by 480, with its width
            // capped at the screen height.
            if (bitmapHeight > screenWidth || width > screenheight) {
                if (bitMapScale < mViewScale) {
                    width = (int) (width * (screenWidth / bitmapHeight));
                    height = (int) screenWidth;
                } else {
                    if (bitMapScale > mViewScale) {
                        height = (int) (bitmapHeight * (screenheight / width));
                    } else {
                        height = (int) screenWidth;
                    }
                    width = (int) screenheight;
                }
            }

            // Decoding at a power-down sample size keeps the in-memory bitmap near the target size
            // before the exact scale below.
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            Bitmap decodedBitmap = BitmapFactory.decodeFile(resizePath, options);
            // The output canvas is exactly the target size, and the sampled decode is scaled onto
            // it.
            Bitmap resizeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float targetWidth = width;
            // After the second decode, outWidth and outHeight describe the sampled bitmap, so
            // these factors map it onto the target size.
            float scaleX = targetWidth / options.outWidth;
            float targetHeight = height;
            float scaleY = targetHeight / options.outHeight;
            float pivotPointX = targetWidth / 2.0F;
            float pivotPointY = targetHeight / 2.0F;

            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
            Canvas canvas = new Canvas(resizeBitmap);
            canvas.setMatrix(matrix);
            // The bitmap is drawn centred on the pivot, and scaling about that pivot makes it fill
            // the canvas.
            canvas.drawBitmap(decodedBitmap, pivotPointX - decodedBitmap.getWidth() / 2, pivotPointY - decodedBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            try {
                // Any orientation other than a 90, 180 or 270 degree rotation leaves matrix2 as
                // identity, including the undefined default for a missing tag.
                int orientation = new ExifInterface(resizePath)
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                AppLog.log("PhotoEditorActivity", "Exif: " + orientation);
                Matrix matrix2 = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix2.postRotate(90);
                    AppLog.log("PhotoEditorActivity", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix2.postRotate(180);
                    AppLog.log("PhotoEditorActivity", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix2.postRotate(270);
                    AppLog.log("PhotoEditorActivity", "Exif: " + orientation);
                }
                // Rotating applies to the already resized bitmap, so a 90 or 270 degree tag swaps
                // the final width and height.
                resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(), matrix2, true);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is kept in a static field as well as written out, so loadPhotoFromPath
            // can load it without decoding the JPEG again.
            FontAssets.REDUCED_PHOTO = resizeBitmap;
            try (FileOutputStream outputStream = new FileOutputStream(savePath)) {
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Smallest sample size that fits the requested size, then raised until the decoded pixels are at most twice the requested area
    public int calculateInSampleSize(BitmapFactory.Options options, int newWidth, int newHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;

        // For example, a 4000 by 3000 image aimed at 1920 by 1440 gives round(3000/1440) = 2 and
        // round(4000/1920) = 2, so it starts at 2.
        if (height <= newHeight && width <= newWidth) {
            inSampleSize = 1;
        } else {
            inSampleSize = Math.round((float) height / newHeight);
            int widthRatio = Math.round((float) width / newWidth);
            // The smaller of the two ratios is kept, so neither side starts out below its target.
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
        }
        // Continuing the example, 12,000,000 pixels divided by 4 is 3,000,000, which does not
        // exceed 1920 × 1440 × 2 = 5,529,600, so 2 is returned.
        while ((float) (width * height) / (inSampleSize * inSampleSize) > newWidth * newHeight * 2) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    @Override
    public void onScratchSelected(int index) {
        // The asset path is built by formatting the index into the prefix and name pattern with
        // the default locale. The same pattern is used for the filter, overlay and filmy
        // selections.
        String imgPath = String.format(Locale.getDefault(), AppConstants.PREFIX + AppConstants.SCRATCH_NAME, index);
        if (this.callbacksEnabled) {
            applyCollageImage(imgPath, ApplyTarget.SCRATCHES);
        }
    }

    @Override
    public void onFilterSelected(int index) {
        String imgPath = String.format(Locale.getDefault(), AppConstants.PREFIX + AppConstants.FILTER_NAME, index);

        if (this.callbacksEnabled) {
            applyCollageImage(imgPath, ApplyTarget.FILTER);
        }
    }

    @Override
    public void onOverlaySelected(int index) {
        String imgPath = String.format(Locale.getDefault(), AppConstants.PREFIX + AppConstants.OVERLAY_NAME, index);

        if (this.callbacksEnabled) {
            applyCollageImage(imgPath, ApplyTarget.OVERLAY);
        }
    }

    @Override
    public void onFilmySelected(int index) {
        String imgPath = String.format(Locale.getDefault(), AppConstants.PREFIX + AppConstants.FILMY_NAME, index);

        if (this.callbacksEnabled) {
            applyCollageImage(imgPath, ApplyTarget.FILMY_OVERLAY);
        }
    }

    /**
     * A frame is applied only when it differs from the last one and no download is running. The
     * collage is then put back to the default cell count and index, and changed only where they
     * differ from before.
     */
    @Override
    public void onFrameSelected(String path, int position) {
        if (this.callbacksEnabled && !this.framePath.equals(path)) {
            this.framePath = path;
            applyCollageImage(path, ApplyTarget.FRAME);
            int saveIndexDefineCollage = this.imageIndex;
            int saveTotalCollageItemContainer = this.totalCollageItems;
            loadDefaultCollageConfig();
            AppLog.info("TAG_FRAME", "");

            AppLog.info("TAG_FRAME", "saveIndexDefineCollage = " + saveIndexDefineCollage);
            AppLog.info("TAG_FRAME", "saveTotalCollageItemContainer = " + saveTotalCollageItemContainer);
            AppLog.info("TAG_FRAME", "indexDefineCollage = " + this.imageIndex);
            AppLog.info("TAG_FRAME", "totalCollageItemContainer = " + this.totalCollageItems);
            AppLog.info("TAG_FRAME", "=============================================================");

            // changeCollage runs only when the cell count changed, and setLayoutIndex only when
            // the index changed, so an unchanged collage keeps its cells.
            if (saveIndexDefineCollage != this.imageIndex ||
                    saveTotalCollageItemContainer != this.totalCollageItems) {
                if (saveTotalCollageItemContainer != this.totalCollageItems) {
                    this.managerCollage.changeCollage(this.totalCollageItems, this.imageIndex);
                }
                if (saveIndexDefineCollage != this.imageIndex) {
                    this.managerCollage.setLayoutIndex(this.imageIndex);
                }
            }
        }
    }

    /**
     * Sizes the frame canvas from the frame bitmap at CanvasSize.WIDTH, then applies that size to
     * the zoom layout, sticker view, background, filter layer and collage.
     */
    void setFrameBitmap(Bitmap bitmap) {
        AppLog.info("PhotoEditorActivity", "SET FRAME");
        this.frameBitmap = bitmap;
        this.frameView.setImageBitmap(bitmap);
        int width = CanvasSize.WIDTH;
        // For example, a canvas width of 1080 and a 1000 by 1500 frame give a height of 1620.
        int height = (width * bitmap.getHeight()) / bitmap.getWidth();

        // When frameView reports a nonzero height smaller than that, the height is capped, so a
        // 1400-pixel view gives 1400 by 933 after integer division.
        if (height > this.frameView.getHeightFrameView() && this.frameView.getHeightFrameView() != 0) {
            height = this.frameView.getHeightFrameView();
            width = (height * bitmap.getWidth()) / bitmap.getHeight();
        }
        setBackgroundSizeZoom(width, height);
        setStickerViewSize(width, height);
        setBackgroundSize(width, height);
        frameWidth = width;
        frameHeight = height;
        updateFilterImage();
        this.managerCollage.setCollageSize(width, height);
    }

    /**
     * Works like updateFilterVisibility for the scratch layer, but makes the view visible in both
     * cases.
     */
    public void updateScratchVisibility(boolean clearPhoto) {

        if (this.photoScratch != null && !clearPhoto) {
            Bitmap scratchBmp;
            int photoWidth;
            int photoHeight;
            Bitmap fixedScratchBmp;
            if (this.editorType == EditorType.PHOTO_EDITOR) {
                scratchBmp = this.listScratch.getCurrentBitmap();
                photoWidth = this.photoBitmap.getWidth();
                photoHeight = this.photoBitmap.getHeight();
                fixedScratchBmp = Bitmap.createScaledBitmap(scratchBmp, photoWidth, photoHeight, true);
            } else {
                scratchBmp = this.listScratch.getCurrentBitmap();
                fixedScratchBmp =
                        Bitmap.createScaledBitmap(
                                scratchBmp,
                                this.layoutZoom.getLayoutParams().width,
                                this.layoutZoom.getLayoutParams().height,
                                true
                        );
            }
            this.photoScratch.setImageBitmap(fixedScratchBmp);
        } else {
            this.isNewPhoto = false;
        }

        this.photoScratch.setVisibility(View.VISIBLE);
    }

    /**
     * Works like updateFilterVisibility for the overlay layer, but makes the view visible in both
     * cases.
     */
    public void updateOverlayVisibility(boolean clearPhoto) {
        Bitmap overlayBmp;
        int photoWidth;
        int photoHeight;
        if (this.photoOverlay != null && !clearPhoto) {
            Bitmap fixedOverlay;
            if (this.editorType == EditorType.PHOTO_EDITOR) {
                overlayBmp = this.listOverlay.getCurrentBitmap();
                photoWidth = this.photoBitmap.getWidth();
                photoHeight = this.photoBitmap.getHeight();
                fixedOverlay = Bitmap.createScaledBitmap(overlayBmp, photoWidth, photoHeight, true);
            } else {
                overlayBmp = this.listOverlay.getCurrentBitmap();
                fixedOverlay =
                        Bitmap.createScaledBitmap(
                                overlayBmp,
                                this.layoutZoom.getLayoutParams().width,
                                this.layoutZoom.getLayoutParams().height,
                                true
                        );
            }
            this.photoOverlay.setImageBitmap(fixedOverlay);
        } else {
            this.isNewPhoto = false;
        }

        this.photoOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Treats the saved file as the new starting point: isNewPhoto goes back to true and the
     * watermark is hidden before SavedPhotoActivity opens.
     */
    void openSavedPhoto(String pathName) {
        this.isNewPhoto = true;
        watermark.setVisibility(View.GONE);
        Intent savedPhotoIntent = new Intent(this, SavedPhotoActivity.class);
        savedPhotoIntent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", pathName);
        startActivity(savedPhotoIntent);
    }

    /**
     * Collage and frame save. Collage mode captures the collage with its border hidden and the
     * border separately on the UI thread, then combines them with the stickers on a background
     * task. Frame mode captures layoutZoom and scales it to the frame bitmap's size.
     */
    private void saveCollageResult(final String savePath) {
        // A one-element array, because the anonymous task must write the result into a local
        // variable that is final.
        final Bitmap[] resultBitmap = new Bitmap[1];
        if (this.editorType == EditorType.PHOTO_COLLAGE) {
            this.borderScaleX = this.managerCollage.getViewBorder().getScaleX();
            this.borderScaleY = this.managerCollage.getViewBorder().getScaleY();
            // A horizontal scale of 0 hides the border for the snapshot. Its saved scales are
            // restored or reapplied afterwards.
            this.managerCollage.getViewBorder().setScaleX(0);
            this.snapshotBitmap = captureViewBitmap(this.rootCollage);
            this.managerCollage.getViewBorder().setScaleX(this.borderScaleX);
            this.viewBorderBitmap = captureViewBitmap(this.managerCollage.getViewBorder());
        }
        UiHelper.getInstance().showLoadingDialog(this);
        UiHelper.getInstance().runInBackground(new TaskListener() {

            @Override
            public void onFinished() {
                UiHelper.getInstance().dismissLoadingDialog();
                ViewUtils.shareFile(PhotoEditorActivity.this, savePath);
            }

            @Override
            public void doInBackground(boolean cancelled) {

                if (PhotoEditorActivity.this.editorType == EditorType.PHOTO_COLLAGE) {

                    Matrix matrix = new Matrix();
                    // The border bitmap was captured unscaled, so the saved view scales and then
                    // the collage scale are applied before it is drawn.
                    matrix.postScale(PhotoEditorActivity.this.borderScaleX,
                            PhotoEditorActivity.this.borderScaleY);
                    float scale = managerCollage.getScaleX();
                    viewBorderBitmap = Bitmap.createBitmap(viewBorderBitmap, 0, 0,
                            viewBorderBitmap.getWidth(), viewBorderBitmap.getHeight(),
                            matrix, true);
                    viewBorderBitmap = UiHelper.getInstance()
                            .scaleBitmap(viewBorderBitmap,
                                    (int) (viewBorderBitmap.getHeight() * scale),
                                    (int) (viewBorderBitmap.getWidth() * scale));
                    Bitmap stickerBitmap = captureViewBitmap(PhotoEditorActivity.this.stickerView);

                    Canvas canvas = new Canvas(PhotoEditorActivity.this.snapshotBitmap);
                    Paint paint = new Paint();
                    // The border is centred on the snapshot. For example, a 1000-pixel snapshot
                    // and a 1200-pixel border give an offset of -100.
                    canvas.drawBitmap(viewBorderBitmap, PhotoEditorActivity.this.snapshotBitmap.getWidth() / 2 - viewBorderBitmap.getWidth() / 2,
                            PhotoEditorActivity.this.snapshotBitmap.getHeight() / 2 - viewBorderBitmap.getHeight() / 2, paint);
                    // The stickers are drawn last, at the origin, because the sticker view was
                    // sized to the canvas.
                    canvas.drawBitmap(stickerBitmap, 0, 0, paint);
                    resultBitmap[0] = PhotoEditorActivity.this.snapshotBitmap;

                } else {
                    PhotoEditorActivity.this.snapshotBitmap = PhotoEditorActivity.this.captureViewBitmap(PhotoEditorActivity.this.layoutZoom);
                    if (frameBitmap != null)
                        resultBitmap[0] = Bitmap.createScaledBitmap(PhotoEditorActivity.this.snapshotBitmap, frameBitmap.getWidth(), frameBitmap.getHeight(), false);

                }
                if (DeviceUtils.saveBitmap(resultBitmap[0], savePath)) {
                    PhotoEditorActivity.this.openSavedPhotoOnUiThread(savePath);
                }
            }
        }, new TaskStartListener() {
            @Override
            public void onTaskStart(BackgroundTask task) {
                PhotoEditorActivity.this.pendingTasks.add(task);
            }
        });
    }

    /**
     * The file name uses the current time in milliseconds under OUTPUT_DIR, so repeated saves get
     * different names.
     */
    private void saveEditedToStorage() {

        final String savePath = FontAssets.OUTPUT_DIR + "Picture" + System.currentTimeMillis() + ".jpg";

        if (this.editorType == EditorType.PHOTO_EDITOR) {
            this.saveEditedPhoto(savePath);

        } else {
            this.saveCollageResult(savePath);
        }
    }

    /**
     * Draws the view's background drawable and then the view itself into a new ARGB bitmap of the
     * view's size.
     */
    public Bitmap captureViewBitmap(View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            view.draw(canvas);
            return bitmap;
        } catch (IllegalArgumentException e) {
            // createBitmap throws IllegalArgumentException for a zero width or height, which
            // happens before the view is laid out, and null is returned then.
            return null;
        }
    }

    private void resetZoomLayout() {
        this.layoutZoom.finishButtonZoom();
    }

    /**
     * Resets layoutZoom and tells the sticker view the scale is back to 1 so that sticker touches
     * map to the right positions.
     */
    void resetZoom() {
        layoutZoom.reset();
        stickerView.setZoomLayoutScale(1.0f);
    }

    /**
     * Ignored while another layer image is downloading. force reapplies the same path, and
     * otherwise a repeated path is skipped.
     */
    public void applyBackground(String path, boolean force) {
        if (!this.callbacksEnabled) {
            return;
        }
        if (force || !this.backgroundPath.equals(path)) {
            this.backgroundPath = path;
            applyCollageImage(path, ApplyTarget.BACKGROUND);
        }
    }

    /**
     * In editor mode the filter layer is refitted and shown each time the sticker panel is shown
     * or hidden.
     */
    void setStickerToolsVisibility(boolean visible) {
        if (this.toolsSticker != null) {
            this.toolsSticker.setLayoutVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.editorType == EditorType.PHOTO_EDITOR) {
            updateFilterVisibility(false);
        }
    }

    public void setShowToolOnTop(boolean show) {
        AppLog.log("PhotoEditorActivity", "======>> showToolOnTop: " + show);
        this.toolsTop.setLayoutVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The layout is prepared on a background task and applied on the UI thread once prepareLayout
     * returns.
     */
    @Override
    public void onItemLayoutClick(final int index) {
        AppLog.info("PhotoEditorActivity", "OnItemLayoutClick index = " + index);
        UiHelper.getInstance().showLoadingDialog(this);
        UiHelper.getInstance().runInBackground(new TaskListener() {
            @Override
            public void onFinished() {

                UiHelper.getInstance().dismissLoadingDialog();
                PhotoEditorActivity.this.managerCollage.applyLayout();
            }

            @Override
            public void doInBackground(boolean cancelled) {
                PhotoEditorActivity.this.isNewPhoto = false;
                PhotoEditorActivity.this.managerCollage.prepareLayout(index);
            }
        }, new TaskStartListener() {
            @Override
            public void onTaskStart(BackgroundTask task) {
                PhotoEditorActivity.this.pendingTasks.add(task);
            }
        });
    }

    @Override
    public void onFitLayout(int mode) {
        this.isNewPhoto = false;
        this.managerCollage.fitLayout(mode);
    }

    /**
     * Connects layoutZoom gestures to the editor. Each scale change is passed to the sticker view,
     * and a touch down either hides the sticker tools or shows the main photo tools.
     */
    class ZoomListener implements OnZoomListener {

        @Override
        public void onTouchUp() {

        }

        /**
         * Records the final pinch scale and the pan offsets so that applyRotateFlip knows when a
         * reset is needed.
         */
        @Override
        public void onScaleFinished(float scale) {

            AppLog.log("PhotoEditorActivity", "onScaleFinished: " + scale);

            PhotoEditorActivity.this.prevDx = layoutZoom.getPrevDx();
            PhotoEditorActivity.this.prevDy = layoutZoom.getPrevDy();
            PhotoEditorActivity.this.lastScale = scale;

        }

        @Override
        public void onTouchDown() {
            AppLog.log("PhotoEditorActivity", "onTouchDown");
            // A touch before onFinished in onCreate has built the tools is ignored.
            if (PhotoEditorActivity.this.toolsSticker == null) {
                return;
            }
            if (PhotoEditorActivity.this.toolsSticker.isVisible()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    PhotoEditorActivity.this.updateStickerTools(false);
                }
            } else {
                PhotoEditorActivity.this.showMainPhotoTools(true);
            }
        }

        @Override
        public void onScaleChanged(float scale) {
            PhotoEditorActivity.this.stickerView.setZoomLayoutScale(scale);
        }

        @Override
        public void onScale(float scaleFactor) {
            AppLog.log("PhotoEditorActivity", "SCALE FACTOR X: " + scaleFactor);
        }

    }

    /**
     * Records the task started by onCreate in pendingTasks for cancellation in onDestroy.
     */
    class TaskCollector implements TaskStartListener {
        TaskCollector() {
        }

        @Override
        public void onTaskStart(BackgroundTask task) {
            PhotoEditorActivity.this.pendingTasks.add(task);
        }
    }

    /**
     * Collage-only setup, run after the tools exist. It removes the frame view, creates the
     * background list and makes the zoom layout, background and sticker canvas square at
     * CanvasSize.WIDTH.
     */
    class CollageInitCallback implements CollageReadyCallback {
        CollageInitCallback() {
        }

        @Override
        public void onCollageReady() {

            PhotoEditorActivity.this.mainView.removeView(PhotoEditorActivity.this.frameView);
            PhotoEditorActivity.this.frameView = null;
            PhotoEditorActivity.this.listBackground = new ListBackground(PhotoEditorActivity.this);

            AppLog.info("PhotoEditorActivity", "pathList = " + pathList.toString());
            PhotoEditorActivity.this.setBackgroundSizeZoom(CanvasSize.WIDTH, CanvasSize.WIDTH);
            PhotoEditorActivity.this.setBackgroundSize(CanvasSize.WIDTH, CanvasSize.WIDTH);
            PhotoEditorActivity.this.setStickerViewSize(CanvasSize.WIDTH, CanvasSize.WIDTH);

            // A single-image collage gets that image as a blurred background, and the bitmap is
            // released afterwards. Collages with more images start on white.
            if (PhotoEditorActivity.this.pathList.size() == 1) {

                PhotoEditorActivity.this.setBackgroundBitmap(PhotoEditorActivity.this.singleBitmap, true);
                PhotoEditorActivity.this.singleBitmap = null;
                return;
            }
            PhotoEditorActivity.this.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Called from onFinished in onCreate when initCollageFromBundle has set collageCallback.
     */
    interface CollageReadyCallback {
        void onCollageReady();
    }

}
