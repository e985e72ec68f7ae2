package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import contracts.FragmentCallbacks;

/**
 * A message dialog with up to three buttons. The fragment that opened it (its target fragment,
 * if that is a FragmentCallbacks) hears the positive button as a dismiss request, the negative
 * one and Back as a cancel, and every close as a dismiss, each with its request code.
 */
public class AppDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_NEGATIVE = "arg_negative";
    private static final String ARG_NEUTRAL = "arg_neutral";

    /**
     * A null button text leaves that button out.
     */
    public static AppDialogFragment newInstance(String title, String message, String positive, String negative, String neutral) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putString(ARG_NEUTRAL, neutral);
        AppDialogFragment fragment = new AppDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentCallbacks getCallbacks() {
        return getTargetFragment() instanceof FragmentCallbacks ? (FragmentCallbacks) getTargetFragment() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) -> {
                if (getCallbacks() != null) {
                    getCallbacks().onDismissRequested(getDialog(), getTargetRequestCode());
                }
            });
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) -> onCancel(dialog));
        }
        if (args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), null);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getCallbacks() != null) {
            getCallbacks().onDialogCancelled(getDialog(), getTargetRequestCode());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getCallbacks() != null) {
            getCallbacks().onDialogDismissed(getDialog(), getTargetRequestCode());
        }
    }
}
