/*
 * Mirrors the seek bar position into pageInput as the page number, with position 0 shown as page
 * 1.
 */
package com.lorranix.ddlib.beida.offline;

import android.widget.SeekBar;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BookReadView readView;

    PageSeekBarListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int i = progress;

        if (i < 1)
            i = 1;

        // Only the text is changed here; PageJumpDialogListener reads it when its button is
        // clicked.
        this.readView.pageInput.setText(String.valueOf(i));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
