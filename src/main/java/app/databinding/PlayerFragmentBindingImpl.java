/*
 * Keeps the up-next screen in step with a VideoEndViewModel by updating only the views whose
 * source changed. onFieldChange turns a change in one of five watched fields into that field's own
 * bit. setViewModel and invalidateAll add bits that every mask includes. executeBindings tests
 * each view's mask, so that, for instance, a countdown tick rewrites only the countdown text. The
 * click listeners are rebuilt only when a presenter is set or everything is invalidated, so after
 * the next pass they call the presenter last set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import org.pritetix.model.entity.base.Media;

/**
 * Binds the up-next presenter to its screen: the next media's title (a click shows its
 * introduction) and date, the countdown, and the two buttons with their labels (back to the
 * section, open the video detail). Dirty bits: 0x1 to 0x10 mean the presenter's nextMedia,
 * nextDateText, countdownText, backButtonText or detailButtonText changed, 0x20 a presenter was
 * set, and 0x40 a full invalidation.
 */
public class PlayerFragmentBindingImpl extends PlayerFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Only the video view is looked up by its id, in slot 6. Slots 1 to 5 are placed by
     * mapBindings from the layout itself, and slot 0 is the root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.video_view, 6);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock, so a change during the
            // pass sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.playback.VideoEndViewModel viewModel = this.viewModel;
        // Without a presenter nothing is registered. The bits are already cleared, so the views
        // wait for the 0x20 bit from setViewModel.
        if (viewModel == null) {
            return;
        }
        // 0x61 is the nextMedia bit 0x1 plus the presenter bit 0x20 and the full-invalidation bit
        // 0x40. Each later mask swaps in its own field bit, 0x2 to 0x10. A countdown change alone
        // gives 0x4, which matches only 0x64.
        if ((dirtyFlags & 0x61L) != 0) {
            updateRegistration(0, viewModel.nextMedia);
            Media next = viewModel.nextMedia.get();
            // A null next media blanks the title.
            this.nextTitle.setText(next != null ? next.getTitle() : null);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            updateRegistration(1, viewModel.nextDateText);
            this.nextDate.setText(viewModel.nextDateText.get());
        }
        if ((dirtyFlags & 0x64L) != 0) {
            updateRegistration(2, viewModel.countdownText);
            this.countdown.setText(viewModel.countdownText.get());
        }
        if ((dirtyFlags & 0x68L) != 0) {
            updateRegistration(3, viewModel.backButtonText);
            this.backButton.setText(viewModel.backButtonText.get());
        }
        if ((dirtyFlags & 0x70L) != 0) {
            updateRegistration(4, viewModel.detailButtonText);
            this.detailButton.setText(viewModel.detailButtonText.get());
        }
        // Under 0x60, listeners are rebuilt only for a new presenter or a full invalidation,
        // because a field change does not alter which presenter the lambdas hold.
        if ((dirtyFlags & 0x60L) != 0) {
            this.nextTitle.setOnClickListener(v -> viewModel.showNextIntroduction());
            this.backButton.setOnClickListener(v -> viewModel.backToSection());
            this.detailButton.setOnClickListener(v -> viewModel.openVideoDetail());
        }
    }

    public PlayerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private PlayerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields give registration ids 0 to 4, one for each watched presenter field.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (org.pritetix.leanback.utils.VideoTextureView) bindings[6]
            );
        // Clears the root's plain tag before setRootTag records this binding on the root.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes from an id outside 0 to 4, or from anything but an ObservableField, are refused.
        // Otherwise the id becomes the bit: backButtonText at id 3 sets 1 << 3 = 0x8.
        if (localFieldId < 0 || localFieldId > 4 || !(object instanceof ObservableField)) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.playback.VideoEndViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(app.playback.VideoEndViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Tells listeners of the binding itself that its presenter variable changed, before the
        // rebind is queued.
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x40 drops any other pending bits, which costs nothing because 0x40 is
            // part of every mask.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
