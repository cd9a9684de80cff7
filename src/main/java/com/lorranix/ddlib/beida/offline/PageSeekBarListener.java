package com.lorranix.ddlib.beida.offline;

import android.widget.SeekBar;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BookReadView readView;

    PageSeekBarListener(BookReadView A) {
        this.readView = A;
    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {

        // Progress 0 is shown as page 1 because pages start at 1. This only fills pageInput; no
        // jump happens here.
        int i = paramInt;

        if (i < 1)
            i = 1;

        this.readView.pageInput.setText(String.valueOf(i));
    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
    }

}
