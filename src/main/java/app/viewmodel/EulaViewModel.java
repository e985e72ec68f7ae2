/*
 * Manages a file-save screen guarded by a terms dialog. When the view binds, a dialog is built
 * whose WebView is filled whenever AssetLoader emits the terms. Pressing agree dismisses it and
 * adds title and description validation once. setFileInfo and resetFile drive the observable file
 * fields, and onSaveFile saves only after the view validates and storage permission is present,
 * otherwise it asks for permission.
 */
package app.viewmodel;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.voanews.voazh.R;

import app.data.AssetLoader;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.utils.AppUtils;

import app.base.BasePresenter;
import app.base.BaseView;

public class EulaViewModel extends BasePresenter<EulaViewModel.EulaView> {

    public final ObservableBoolean isFileReady = new ObservableBoolean();
    public final ObservableField<Uri> fileUri = new ObservableField<>();
    public final ObservableField<String> fileTitle = new ObservableField<>();
    /**
     * Progress starts at 100 of 1000, and the change handlers below leave both values untouched.
     */
    public final ObservableInt progressValue = new ObservableInt(100);
    public final ObservableInt progressMax = new ObservableInt(1000);
    public final ObservableBoolean fileIsAudio = new ObservableBoolean();
    /**
     * Guards acceptEula so validations are not added twice.
     */
    private boolean eulaAccepted;

    public interface EulaView extends BaseView {

        boolean validate();

        void openFile();

        void addTitleValidation();

        void saveFile(Uri uri);

        void addDescriptionValidation();

        void requestPermission();

        Context getContext();
    }

    private AlertDialog eulaDialog;

    /**
     * This builds the dialog without showing it; only showEulaDialog shows it. The terms arrive
     * asynchronously and may fill the WebView after the dialog is already visible.
     */
    private void createEulaDialog() {
        Observable<String> termsObservable = AssetLoader.termsObservable();
        // Inflated with no parent, because the AlertDialog supplies the container.
        View layout = ((LayoutInflater) getView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.eula_dialog, null);
        WebView webView = layout.findViewById(R.id.web_view);
        Button agree = layout.findViewById(R.id.eula_agree);
        agree.setOnClickListener(view -> dismissEulaDialog(view));
        addDisposable(termsObservable.subscribe(terms -> loadEulaHtml(webView, terms)));
        // Cancelable, so closing it with back dismisses it without calling acceptEula.
        eulaDialog = new AlertDialog.Builder(getView().getContext()).setView(layout).setCancelable(true).create();
    }

    private void dismissEulaDialog(View view) {
        eulaDialog.dismiss();
        // Agreeing is what accepts the terms.
        acceptEula();
    }

    private static void loadEulaHtml(WebView webView, String terms) throws Throwable {
        // The asset folder as base URL lets relative references in the terms load from the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", terms, "text/html", "UTF-8", null);
    }

    public void acceptEula() {
        // The title and description checks are added at most once per presenter instance.
        if (eulaAccepted) {
            return;
        }
        getView().addTitleValidation();
        getView().addDescriptionValidation();
        eulaAccepted = true;
    }

    public void resetFile() {
        fileUri.set(null);
        isFileReady.set(false);
    }

    public void onProgressChanged(int newProgress) {
        //noop
    }

    public void onMaxChanged(int newMax) {
        //noop
    }

    public void onValidationFailed() {
        //noop
    }

    public void onSaveFile() {
        // A missing view or a failed validation stops the save before the permission check.
        if (getView() == null || !getView().validate()) {
            return;
        }

        if (AppUtils.hasStoragePermission(getView().getContext())) {
            getView().saveFile(fileUri.get());
        } else {
            getView().requestPermission();
        }
    }

    public void onSaveClick() {
        getView().openFile();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
    }

    @Override
    public void onBindView(EulaView view) {
        super.onBindView(view);
        // The dialog is rebuilt on every bind, replacing the previous instance.
        createEulaDialog();
    }

    public void setFileInfo(Uri fileUri, String title, long size, boolean audio) {
        // The label is the title followed by the formatted size in parentheses.
        fileTitle.set(title + " (" + AppUtils.formatFileSize(size) + ")");
        fileIsAudio.set(audio);
        this.fileUri.set(fileUri);
        isFileReady.set(true);
    }

    /**
     * Before the first bind eulaDialog is null; that exception, like any failure of show, is
     * caught and printed.
     */
    public void showEulaDialog() {
        try {
            eulaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
