/*
 * Keeps an audio schedule row in step with a schedule item. setItem marks the item bit and
 * schedules a rebind. executeBindings then reads the item's media, writes the time, title, badges
 * and click handlers, and registers a listener on the item's reminder flag. A later change of that
 * flag sets only bit 0x1, so the next pass re-reads the flag and updates the reminder button's
 * activated state without touching the other views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import org.pritetix.utils.BindingUtils;
import org.pritetix.utils.DateUtils;

/**
 * Binds a schedule item to its row: start time, title, the live badge, and the reminder button of
 * an upcoming item, activated while a reminder is set. A tap on the row plays the item. Dirty bits:
 * 0x1 means the item's reminder flag changed, 0x2 an item was set, and 0x4 a full invalidation.
 */
public class MediaScheduleAudioBindingImpl extends MediaScheduleAudioBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its index in the array mapBindings fills; index 0 holds the container.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.item_media_schedule_time, 1);
        viewsWithIds.put(R.id.item_media_schedule_title, 2);
        viewsWithIds.put(R.id.item_media_schedule_live, 3);
        viewsWithIds.put(R.id.item_media_schedule_schedule, 4);
    }
    // views
    private final android.widget.LinearLayout container;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The cast requires setItem to receive a ScheduleItem; any other MediaItem throws
        // ClassCastException here.
        app.items.ScheduleItem item = (app.items.ScheduleItem) this.item;
        androidx.databinding.ObservableBoolean itemScheduled = null;
        boolean itemScheduledGet = false;
        org.pritetix.model.entity.base.Media itemItemGet = null;

        // 0x7 is every bit, so the reminder flag is read and its listener refreshed on any pass.
        if ((dirtyFlags & 0x7L) != 0) {

                if (item != null) {
                    // read item.scheduled
                    itemScheduled = item.scheduled;
                }
                updateRegistration(0, itemScheduled);

                if (itemScheduled != null) {
                    // read item.scheduled.get()
                    itemScheduledGet = itemScheduled.get();
                }
        }
        // 0x6 (item set or full invalidation) skips these views when only the reminder flag
        // changed.
        if ((dirtyFlags & 0x6L) != 0) {

                if (item != null) {
                    // read item.item.get()
                    itemItemGet = item.item.get();
                }
                // A null media clears both texts.
                this.itemMediaScheduleTime.setText(itemItemGet == null ? null : DateUtils.formatTime(itemItemGet.getPubDateTimestamp()));
                this.itemMediaScheduleTitle.setText(itemItemGet == null ? null : itemItemGet.getTitle());
                BindingUtils.setVisible(this.itemMediaScheduleLive, item != null && item.isLive());
                BindingUtils.setVisible(this.itemMediaScheduleSchedule, item != null && item.isUpcoming());
                // android:onClick="@{() -> item.onItemClick()}", "@{() -> item.onScheduleClick()}"
                this.container.setOnClickListener(item == null ? null : v -> item.onItemClick());
                // Both listeners are cleared for a null item. Otherwise each lambda captures the
                // item of this pass: a tap on the row goes to onItemClick, and a tap on the
                // reminder button goes to onScheduleClick.
                this.itemMediaScheduleSchedule.setOnClickListener(item == null ? null : v -> item.onScheduleClick());
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on every pass, so the activated state is set even when only the flag changed. A
            // null item or flag leaves it off.
            this.itemMediaScheduleSchedule.setActivated(itemScheduledGet);
        }
    }

    public MediaScheduleAudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private MediaScheduleAudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Slot 0, the reminder flag, is the only one registered, so any change on it marks 0x1
        // whatever the field id.
        if (localFieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setItem((ui.MediaItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(ui.MediaItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
