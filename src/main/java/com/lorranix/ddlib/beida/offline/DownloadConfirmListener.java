/*
 * Accepting the download offer sets offlineState to 1, creates the book's folder on external
 * storage, stores a cover there and inserts a Book record through bookDao. The cover is either
 * requested by HttpTask and handed to coverHandler, or the bundled default is saved at once.
 * Whatever the outcome, including the toasts for an existing folder, missing storage or a failed
 * step, the dialog is dismissed and the page redrawn.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.model.Book;

import java.io.File;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    DownloadConfirmListener(BookReadView A) {
        this.readView = A;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        this.readView.offlineState = 1;

        // bookDir and made are declared outside the try because the catch block reads them.
        File bookDir = null;
        Book book;
        boolean made = false;


        // Code and name must both be non-empty, because together they form the folder name and
        // the record key.
        if (this.readView.bookName.length() > 0 && this.readView.bookCode.length() > 0) {
            String sdState = Environment.getExternalStorageState();

            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                try {

                    // For example, code "7" and name "A" give the folder ddliboffinebook/7_A on
                    // external storage.
                    bookDir = this.readView.offlineBookDir();
                    // An existing folder means the book was downloaded before, so nothing is
                    // written or inserted.
                    if (!bookDir.exists()) {
                        made = bookDir.mkdirs();

                        // coverPath is set before either cover branch below, since both of them
                        // save to it.
                        this.readView.coverPath = bookDir.getPath() + File.separator + "_cover.jpg";

                        String cloudCover = StringUtil.cleanText(this.readView.extras.getString("COVER_URL"));

                        // The cover is fetched asynchronously and saved to coverPath by its handler
                        if (cloudCover.length() > 1) {
                            new HttpTask(this.readView.coverHandler).get(cloudCover);

                        } else {
                            Common.saveBitmapAsJpeg(BitmapFactory.decodeResource(this.readView.resources, R.drawable.unknow_cover), this.readView.coverPath);

                        }

                        // The record stores the folder name, the search type looked up from
                        // typeId, the total pages as text, and the current time in milliseconds as
                        // text.
                        book = new Book(0, bookDir.getName(), Common.findSearchType(this.readView.sortDao, this.readView.typeId), this.readView.bookCode, this.readView.bookName,
                                this.readView.typeId, this.readView.fullTextUrl, String.valueOf(this.readView.totalPages), "1", this.readView.chapter,
                                String.valueOf(System.currentTimeMillis()));

                        this.readView.bookDao.insert(book);

                    } else {
                        Toast.makeText(this.readView, "此书已经下载过 不需重复下载", 0).show();
                    }
                } catch (Exception e) {
                    // The folder made above goes again, so a later attempt is not taken as already
                    // downloaded.
                    if (made) {
                        // Only the files directly inside are removed first, because File.delete
                        // fails on a folder that still has contents.
                        for (File f : bookDir.listFiles()) {
                            f.delete();
                        }
                        bookDir.delete();
                    }
                    Toast.makeText(this.readView, "文件创建异常 请检查SD卡是否异常", 0).show();

                }
            } else {
                Toast.makeText(this.readView, "SD卡读写异常 无法下载", 0).show();
            }
        } else {
            Toast.makeText(this.readView, "此书不提供下载", 0).show();
        }

        paramDialogInterface.dismiss();
        this.readView.showPage();

    }
}
