package de.dorrito.Mall91.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * QR scanner of the balance inquiry. Shows the camera preview, decodes every preview frame and
 * posts a found code into StartScreenViewModel.barcodeDetected; MainActivity decides what to do
 * with it. The camera permission is asked for here, and MainActivity forwards the answer through
 * StartScreenViewModel.permissionsChanged.
 */
public class LivePreviewFragment extends BaseFragmentWithActionBar
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int CAMERA_PERMISSION_REQUEST = 100;

    @Inject
    public ViewModelFactory viewModelFactory;

    private StartScreenViewModel viewModel;
    private View contentView;
    private SurfaceHolder surfaceHolder;
    private TextView hintTv;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Open while scanning, null otherwise.
     */
    private Camera camera;
    private boolean surfaceReady = false;
    private int previewWidth;
    private int previewHeight;

    public static LivePreviewFragment newInstance() {
        return new LivePreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_live_preview, container, false);
        initializeActionbarControlsAndApplyTheme();
        applyTheme();

        titleTv.setText(R.string.qr_code_scan);
        arrowBack.setVisibility(View.VISIBLE);
        arrowBack.setOnClickListener(v -> {
            // A tap arriving after detach is ignored.
            if (mActivity != null) {
                mActivity.popFragment();
            }
        });

        hintTv = contentView.findViewById(R.id.scan_hint);
        SurfaceView surfaceView = contentView.findViewById(R.id.camera_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(StartScreenViewModel.class);
        viewModel.permissionsChanged.observe(getViewLifecycleOwner(), this::onPermissionsChanged);

        if (!hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getString(R.string.qr_code_scan), null);
        if (hasCameraPermission()) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCamera();
        surfaceHolder.removeCallback(this);
        surfaceReady = false;
    }

    /**
     * MainActivity forwards only the names of the asked permissions, so the grant is read again.
     */
    private void onPermissionsChanged(String[] permissions) {
        if (permissions == null || !Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
            return;
        }
        if (hasCameraPermission()) {
            startCamera();
        } else {
            hintTv.setText(R.string.qr_camera_permission_denied);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the camera once; the preview starts as soon as the surface exists. Without a camera
     * the hint says so.
     */
    private void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Timber.e(e);
            camera = null;
        }
        if (camera == null) {
            hintTv.setText(R.string.qr_camera_unavailable);
            return;
        }
        hintTv.setText(R.string.qr_scan_hint);
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            // Codes are read at any distance only while the lens keeps refocusing.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The back camera's sensor lies in landscape; the screen is read in portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            releaseCamera();
            hintTv.setText(R.string.qr_camera_unavailable);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * Decodes on the thread that delivers the frames and hands a result to the main thread
     * through a post, so the view model is not changed inside the camera's callback.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        final String text = decodeQr(data, previewWidth, previewHeight);
        if (text != null) {
            mainHandler.post(() -> onBarcodeDetected(text));
        }
    }

    /**
     * Ignored once scanning has stopped. The same code seen in the following frames is posted only
     * once; MainActivity clears the value after it has used it.
     */
    private void onBarcodeDetected(String text) {
        if (camera == null || viewModel == null) {
            return;
        }
        if (!text.equals(viewModel.barcodeDetected.getValue())) {
            viewModel.barcodeDetected.setValue(text);
        }
    }

    /**
     * Reads a QR code from a preview frame.
     *
     * @param data   the frame in NV21, whose first width * height bytes are the luminance plane
     * @param width  preview width in pixels
     * @param height preview height in pixels
     * @return the code's text, or null when the frame holds no readable QR code
     */
    public static String decodeQr(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void applyTheme() {

    }
}
