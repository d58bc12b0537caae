/*
 * A bottom-style action sheet with three choices: take a photo, pick from the album, or cancel.
 * Photo and album each call the optional listener first and then dismiss the dialog. Cancel only
 * dismisses.
 */
package com.calriria.agent.house.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.house.R;

public class HouseActionSheetDialogFragment extends BaseDialogFragment {
    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.house_dialog_action_sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        view.findViewById(R.id.tvPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstner != null) {
                    linstner.onPhotoClick();
                }
                getDialog().dismiss();
            }
        });
        view.findViewById(R.id.tvAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstner != null) {
                    linstner.onAlbumClick();
                }
                getDialog().dismiss();

            }
        });
    }

    /**
     * Optional callback; when it is null, the photo and album choices still dismiss the dialog.
     */
    OnDialogChildViewClickLinstner linstner;

    /**
     * Returns the listener it was given rather than the fragment, so calls cannot be chained on
     * the dialog.
     */
    public OnDialogChildViewClickLinstner setOnDialogChildViewClickLinstner(OnDialogChildViewClickLinstner linstner) {
        this.linstner = linstner;
        return linstner;
    }

    public interface OnDialogChildViewClickLinstner {
        void onPhotoClick();

        void onAlbumClick();
    }

}
