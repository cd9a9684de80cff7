/*
 * Shows one page of a book's full text, either as HTML text or as a page image, and can keep pages
 * on external storage for offline reading. onCreate reads the launching Intent's extras into
 * fields and wires the controls. On the first onStart only, the activity decides whether the book
 * is offline: if not, it asks whether to download it; if so, showPage loads the cached file or
 * asks the server. Server replies go to handler objects built with this activity; they share the
 * activity's fields (json, text, picUrl, currentPage, totalPages, viewType, offlineState) and call
 * back into parseJson, reloadPage, saveImage and the dialog methods. Batches of pages are handed
 * to BookDownServices by startDownload. onDestroy stores the last page in the local book table.
 */
package com.lorranix.ddlib.beida.offline;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.BookDao;
import com.lorranix.ddlib.beida.dao.BookSortDao;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.Book;
import com.lorranix.ddlib.beida.model.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 查看非PDF类型的图书全文;offlineState值的含义: 0:表示非离线状态的图书;1:已经离线状态的图书
 */
public class BookReadView extends BaseActivity {

	/**
	 * 接活跃状态
	 */
	private boolean resumed = false;

	// 非PDF类型从不规范的后台截获名称不一,但又尽量需要统一.下面是进行统一的开关变量.0表示文本类型的非PDF;1则表示:非PDF.jpg类型
	int viewType = 0;
	/**
	 * 1-based page being viewed; 0 means unknown until checkOfflineState, parseJson or showPage
	 * sets it. downloadStart is initialised from this field at construction, before onCreate runs,
	 * so it starts at 1.
	 */
	int currentPage = 1;
	/**
	 * 0 means the total is unknown. In that case showPage asks the server instead of clamping the
	 * page.
	 */
	int totalPages = 0;
	String fullTextUrl;
	String picUrl;
	String bookCode = "";
	String bookName = "";
	String typeId;
	/**
	 * Raw JSON text, first taken from the extras. parseJson and showBookMarkResult both read
	 * whatever was last stored here.
	 */
	String json = "";
	String text;
	String chapter;
	// 离线图书封面文件
	String coverPath;
	// 是否是离线状态的书本的value值和统称为state.离线时的统一命名约定
	int offlineState = 0;
	// 请求参数加在
	private StringBuffer query = new StringBuffer();

	// 本地SqlLite数据管理类引用
	BookDao bookDao = null;
	BookSortDao sortDao = null;

	/**
	 * Refreshed by buildRequestUrl and requestPage. addBookMark uses the value left by the last of
	 * them.
	 */
	private String unitId = "";

	// 保存请求Url
	private String requestUrl = "";

	String extraText;
	String returnMessage;

	// View组件begin
	private Button backButton;// 返回
	Button topicButton;// 文本or原版
	Bundle extras;
	/**
	 * Only the value 1 changes the back button's label to 目录. Any other value, including a missing
	 * extra (parsed as 0), keeps the default label.
	 */
	private int backState;// 趋势:看从哪里来?0表示从列表进来的，进行列表；1表示从目录点击来的，则返回目录
	private ImageView nextButton;// 下一页
	private ImageView preButton;// 前一页
	private ImageView flushButton;// 刷新
	private ImageView downButton;// 下载
	private ImageView jumpButton;// 跳页
	private ImageView markButton;// 书签
	EditText pageInput;
	private TextView countText;
	private SeekBar pageSeekBar;
	private TextView totalPageText;
	private LinearLayout textLayout;
	// 下载图书时的对话框界面实例
	private AlertDialog dialog;
	// webView组件
	WebView webView;
	// 资源streams引用
	Resources resources;
	// View组件end

	private void initViews() {

		// initViews reads viewType and backState, so onCreate must set both before calling it.
		backButton = (Button) this.findViewById(R.id.bookreadviewtxtback);
		topicButton = (Button) this.findViewById(R.id.bookreadviewtxttopic);

		// 更新btn的文字显示
		if (viewType == 0) {
			topicButton.setText("原版");
		} else {
			topicButton.setText("文本");
		}

		backButton.setOnTouchListener(buttonTouchListener);

		// 更新btn的文字显示
		if (backState == 1) {
			backButton.setText("目录");
		}
		topicButton.setOnTouchListener(buttonTouchListener);

		// 下一页(后一页)
		nextButton = (ImageView) this.findViewById(R.id.bookreadviewnext);
		// 前一页
		preButton = (ImageView) this.findViewById(R.id.bookreadviewpre);
		nextButton.setOnTouchListener(pageNavListener);
		preButton.setOnTouchListener(pageNavListener);

		// 刷新本页
		flushButton = (ImageView) this.findViewById(R.id.bookreadviewflush);
		flushButton.setOnTouchListener(pageNavListener);
		countText = (TextView) this.findViewById(R.id.bookreadviewcount);

		// 下载
		downButton = (ImageView) this.findViewById(R.id.bookreadviewdown);
		downButton.setOnTouchListener(pageNavListener);

		// 跳页
		jumpButton = (ImageView) this.findViewById(R.id.bookreadviewjump);
		jumpButton.setOnTouchListener(pageNavListener);

		// webView布局
		textLayout = (LinearLayout) this.findViewById(R.id.bookreadviewtextll);

		// 收藏本页
		markButton = (ImageView) this.findViewById(R.id.bookreadviewmark);
		markButton.setOnTouchListener(pageNavListener);

		// 系统SqlLite数据库管理
		bookDao = new BookDao(this);
		sortDao = new BookSortDao(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bookreadview);

		// 增加到未处理的Activities!
		Common.pendingItems.add(this);

		// The extras are replaced by an empty Bundle when absent, so the getString calls below
		// always have a bundle to read.
		extras = this.getIntent().getExtras();
		// 保证extras不为null.
		extras = extras == null ? new Bundle() : extras;
		// 解析APP端从上一页传递过来的Activity参数
		json = StringUtil.cleanText(extras.getString("json"));
		bookCode = StringUtil.cleanText(extras.getString("bookcode"));
		bookName = StringUtil.cleanText(extras.getString("bookname"));

		// 图书的总页,当前页
		totalPages = StringUtil.parseIntOrZero(extras.getString("bookpages"));
		currentPage = StringUtil.parseIntOrZero(extras.getString("page"));
		chapter = StringUtil.cleanText(extras.getString("bookchapter"));
		typeId = StringUtil.cleanText(extras.getString("KEY_TYPE_T"));
		// 文本类型为空时默认值为"46"
		typeId = "".equals(typeId) ? "46" : typeId;
		fullTextUrl = StringUtil.cleanText(extras.getString("KEY_FULLTXTURL"));
		String viewtype = StringUtil.cleanText(extras.getString("KEY_LOOK_TYPE"));
		// 将此拆分的viewType的值做一个统计,以后统一viewType的值
		if (viewtype.length() == 0 || viewtype.equals("txt")) {
			viewType = 0;
		} else {
			viewType = 1;
		}

		// 设置显示标识
		backState = StringUtil.parseIntOrZero(extras.getString("backState"));

		// View组件的stream引用
		resources = this.getResources();
		initViews();
	}

	/**
	 * 返回按钮或是菜单水平点击的具体事件(包括子按钮)
	 */
	private android.view.View.OnTouchListener buttonTouchListener = new BookReadViewTouchListener(this);

	/**
	 * 异步加载使用的handler
	 */
	Handler coverHandler = new BookCoverLoadTask(this, this);

	// http方法的handler实例
	private Handler contentHandler = new ContentLoadTask(this, this);

	// 离线时加载图片页
	private Handler fallbackHandler = new UrlFallbackLoadTask(this, this);

	/**
	 * 导航的具体方法对应
	 */
	private android.view.View.OnTouchListener pageNavListener = new PageNavTouchListener(this);

	/**
	 * This field, like the listeners and handlers above, is created in a field initialiser during
	 * construction. At that point the activity reference exists, but no view has been found yet.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new PageSeekBarListener(this);

	// AlertDialog调用,下拉控件所选择的页数
	String pageChoices[] = new String[] { "5", "10", "15", "20" };

	// 服务器请求的批量下载页数
	int downloadBatch = 10;
	// 下载时,起始页数
	int downloadStart = currentPage;

	/**
	 * 添加书签请求的回调
	 */
	private LoadingHandler bookMarkHandler = new BookMarkResultTask(this, this);

	/*
	 * 刷新页面
	 */
	final void reloadPage() {
		// A new ConfiguredWebView replaces the old one on every reload, so the previous page's
		// content cannot remain underneath.
		textLayout.removeView(webView);
		webView = new ConfiguredWebView(this, this);
		textLayout.addView(webView);
		countText.setText(currentPage + "/" + totalPages);
		if (viewType == 1) {
			if (offlineState == 0) {
				// Online image pages load straight from picUrl. Offline image pages are fetched
				// through HttpTask instead, and the reply goes to fallbackHandler, which can then
				// call saveImage.
				webView.loadUrl(picUrl);
			} else {
				new HttpTask(fallbackHandler).get(picUrl);
			}
		} else {
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			// The text is loaded as an HTML string with about:blank as base. Offline books also
			// write each text page to disk as it is shown.
			webView.loadDataWithBaseURL("about:blank", text, "text/html", "UTF-8", null);

			// 如果图书是离线图书,每加载一页就保存到SDCard上
			if (offlineState == 1) {
				saveText(text);
			}

		}
	}

	/**
	 * 将当前页的文本保存到SDCard上
	 */
	private void saveText(String result) {
		File myfile = null;
		File bookDir = offlineBookDir();
		if (bookDir != null && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// Cache files are named by page number, for example page 7 becomes <bookDir>/7.txt.
			// showPage reads the same names back.
			String filename = bookDir.getPath() + File.separator + currentPage;
			myfile = new File(filename + ".txt");
			Common.writeStringToFile(myfile, result);
		}
	}

	/**
	 * 将当前页的图片保存到SDCard上并显示
	 */
	boolean saveImage(Bitmap bitmap) {
		// Returns true only if the JPEG was written and loaded. Any exception from saving or
		// loading leaves the result false and nothing is shown.
		boolean result = false;
		File bookDir = offlineBookDir();
		if (bookDir != null && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			try {
				String filename = bookDir.getPath() + File.separator + currentPage;
				filename = filename + ".jpg";
				Common.saveBitmapAsJpeg(bitmap, filename);
				// Once saved, the page is displayed from the local file rather than the remote
				// address.
				webView.loadUrl("file:///" + filename);
				result = true;
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * 当前图书在SDCard上的离线目录,不在离线根目录之内时返回null
	 */
	File offlineBookDir() {
		// The book folder is "<bookCode>_<bookName>" inside the offline root. Its canonical path
		// must start with the root's canonical path plus a separator; otherwise the method returns
		// null. A name containing "../" that leaves the root, or one resolving to the root itself,
		// gives null. Every caller in this class then skips disk access.
		File base = new File(Environment.getExternalStorageDirectory(), "ddliboffinebook");
		File dir = new File(base, bookCode + "_" + bookName);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (dir.getCanonicalPath().startsWith(basePath)) {
				return dir;
			}
		} catch (IOException e) {

		}
		return null;
	}

	/**
	 * 当有下载图书任务时,不允许重复创建下载任务
	 */
	final boolean canDownload() {
		// Common.downloading is shared across screens. startDownload sets it, so while it stays
		// true a new batch is refused with a toast naming the book in progress.
		boolean result = false;
		if (Common.downloading) {
			Toast.makeText(this, "请等【" + Common.downloadingBookName + "】此书下载完毕后，再下载!", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 判断该图书是否已经离线
	 * 
	 */
	private int checkOfflineState() {
		// Starts as 1 (offline) and becomes 0 in four cases: no usable folder, storage not
		// mounted, folder missing, or folder present with an unknown page and no book row. When
		// the page is already positive and the folder exists, the result is 1 without consulting
		// the table.
		int offline = 1;
		File bookDir = offlineBookDir();
		if (bookDir != null && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Book book = bookDao.getByCode(bookCode);
			if (!bookDir.exists()) {
				offline = 0;
			} else {
				// 如果页数不存在,则从book表中查询
				if (currentPage <= 0) {
					// 如果book表不存在,则删除掉对应的文件夹和相应文件；
					// book表存在,则直接取book表页数进行显示
					if (book != null) {
						// When the page is unknown, the saved page from the book row is used, and
						// a stored 0 or unparsable value becomes page 1.
						currentPage = StringUtil.parseIntOrZero(book.getPage());
						currentPage = currentPage == 0 ? 1 : currentPage;
					} else {
						offline = 0;
						try {
							// With no book row, the folder's files and then the folder are
							// deleted. If listFiles returns null, the loop throws, the catch
							// swallows it, and the folder is left in place.
							File[] files = bookDir.listFiles();
							for (File temp : files) {
								temp.delete();
							}
							bookDir.delete();
						} catch (Exception e) {

						}
					}
				}
			}
		} else {
			offline = 0;
		}
		return offline;
	}

	/**
	 * 提示用户是否对该书进行离线
	 */
	private void showOfflinePrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否对此书进行离线，离线后 可以在无网络的情况下照样流畅阅读！");
		builder.setPositiveButton(resources.getString(R.string.submit), new DownloadConfirmListener(this));
		builder.setNegativeButton(resources.getString(R.string.cancle), new DownloadCancelListener(this));
		// The prompt cannot be dismissed with the back key. The user must pick one of the two
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 显示页面
	 */
	final void showPage() {
		// Runs first so requestUrl (used by addBookMark) is set even when the page is then read
		// from disk and no request is made.
		buildRequestUrl();
		if (totalPages > 0) {
			// Clamps the page into 1..totalPages. For example, page 60 of 50 becomes 50, and page
			// 0 becomes 1.
			if (currentPage > totalPages) {
				currentPage = totalPages;
			}
			if (currentPage <= 0) {
				currentPage = 1;
			}
			countText.setText(currentPage + "/" + totalPages);
			// The download button is shown only for offline books. An online book goes straight to
			// the server.
			if (offlineState == 0) {
				downButton.setVisibility(View.GONE);
				requestPage();
			} else {
				downButton.setVisibility(View.VISIBLE);
				// 如果是离线的,还需要判断SDcard是否存在,而且SDcard有读取权限
				File bookDir = offlineBookDir();
				if (bookDir != null && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					String filename = bookDir.getPath() + File.separator + currentPage;
					// 每些都是要进行移除,否则页面会出现上下重叠
					textLayout.removeView(webView);
					webView = new ConfiguredWebView(this, this);
					textLayout.addView(webView);
					// 根据离线前的种类显示不同文件的内容(Text、jpg)
					if (viewType == 1) {
						filename += ".jpg";
						if (new File(filename).exists()) {
							webView.loadUrl("file:///" + filename);
						} else {
							// 如果图片页面不存在,则进行全文请求
							requestPage();
						}
					} else {
						filename += ".txt";
						if (new File(filename).exists()) {
							// ret[0] is used as the page content and ret[1] as its encoding.
							String ret[] = Common.readTextFile(filename);
							webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
							webView.loadDataWithBaseURL("about:blank", ret[0], "text/html", ret[1], null);
						} else {
							requestPage();
						}
					}
				}
			}
		} else {
			// With an unknown total, both counters are zeroed and the server is asked. The page
			// and total may then be filled by parseJson.
			currentPage = 0;
			totalPages = 0;
			// 如页数等于0时，直接默认不显示下载
			if (offlineState == 0) {
				downButton.setVisibility(View.GONE);
			} else {
				downButton.setVisibility(View.VISIBLE);
			}
			requestPage();
		}
	}

	/**
	 * getString throws on a missing key, which ends parsing at that point. For example, a reply
	 * without "picURl" leaves totalPages, currentPage and returnMessage unchanged. Page values
	 * from the reply replace only a total or page that is not yet positive.
	 */
	final void parseJson() {
		try {
			JSONObject data = new JSONObject(json);
			text = StringUtil.cleanText(data.getString("txt"));
			picUrl = StringUtil.cleanText(data.getString("picURl"));
			if (totalPages <= 0) {
				totalPages = StringUtil.parseIntOrZero(data.getString("totalPage"));
			}
			if (currentPage <= 0) {
				currentPage = StringUtil.parseIntOrZero(data.getString("currentPage"));
			}
			returnMessage = StringUtil.cleanText(data.getString("returnMessage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only fills requestUrl and unitId; no request is sent. The local viewType shadows the field
	 * and holds the rt value.
	 */
	private void buildRequestUrl() {
		String viewType = "";
		if (this.viewType == 0) {
			viewType = "txt";
		} else {
			viewType = "600*800";
		}
		SharedPreferences settings = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		// The unit id is stored encrypted in preferences, with Common.dataSourceId as the
		// fallback. It is decrypted with Common.getKey() before use.
		this.unitId = CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());
		// 保存请求Url
		if (!"".equals(fullTextUrl)) {
			requestUrl = fullTextUrl;
		} else {
			requestUrl = "http://library.example/library/" + "viewFullText.json" + "?" + "rt" + "=" + viewType + "&" + "rp" + "=" + String.valueOf(currentPage)
					+ "&unitID=" + unitId + "&t=" + typeId + "&id=" + bookCode;
		}

	}

	/**
	 * 请求全文文本内容
	 */
	final void requestPage() {
		// Sends a POST whose reply goes to contentHandler. rt is "txt" in text mode and "600*800"
		// in image mode, and rp is the current page.
		String viewType = "";
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// 根据显示类型设置rt的值:"txt"或"600*800"
		if (this.viewType == 0) {
			viewType = "txt";
			postParams.add(new BasicNameValuePair("rt", viewType));
		} else {
			viewType = "600*800";
			postParams.add(new BasicNameValuePair("rt", viewType));
		}
		// 请求文本页数的参数名为:rp
		postParams.add(new BasicNameValuePair("rp", String.valueOf(currentPage)));
		postParams.add(new BasicNameValuePair("userid", Common.userId));
		SharedPreferences settings = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		this.unitId = CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());

		postParams.add(new BasicNameValuePair("unitID", unitId));
		postParams.add(new BasicNameValuePair("t", typeId));

		if (!"".equals(fullTextUrl)) {
			// 完整地址直接请求,否则补上服务器地址
			if (fullTextUrl.length() > 10 && fullTextUrl.substring(0, 10).contains("http://")) {
				new HttpTask(contentHandler).post(fullTextUrl, postParams);
				requestUrl = fullTextUrl;
			} else {
				new HttpTask(contentHandler).post("http://library.example/library/" + fullTextUrl, postParams);
				requestUrl = "http://library.example/library/" + fullTextUrl;
			}

		} else {
			// The book id is sent only with the default endpoint. A custom fullTextUrl is expected
			// to identify the book itself.
			postParams.add(new BasicNameValuePair("id", bookCode));
			// 最后保存请求Url
			requestUrl = "http://library.example/library/" + "viewFullText.json" + "?" + "rt" + "=" + viewType + "&" + "rp" + "=" + String.valueOf(currentPage)
					+ "&unitID=" + unitId + "&t=" + typeId + "&id=" + bookCode;
			new HttpTask(contentHandler).post("http://library.example/library/" + "viewFullText.json", postParams);
		}

	}

	/**
	 * The input, total label and seek bar are looked up again each time, because every call
	 * inflates a new dialog layout. The seek bar's range is 0..totalPages, starting at
	 * currentPage.
	 */
	final void showPageJumpDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 得到自定义对话框
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.bookviewtxtcp, null);
		pageInput = (EditText) textEntryView.findViewById(R.id.booktxtcp_id);
		totalPageText = (TextView) textEntryView.findViewById(R.id.seekBartotalpage);
		pageSeekBar = (SeekBar) textEntryView.findViewById(R.id.pagesseekBar);
		pageInput.setText(String.valueOf(currentPage));
		totalPageText.setText(String.valueOf(totalPages));
		pageSeekBar.setOnSeekBarChangeListener(seekBarListener);
		pageSeekBar.setMax(totalPages);
		pageSeekBar.setProgress(currentPage);
		builder.setView(textEntryView);

		// 设置确定按钮
		builder.setPositiveButton(resources.getString(R.string.submit), new PageJumpDialogListener(this));

		// 设置取消按钮
		builder.setNegativeButton(resources.getString(R.string.cancle), new BookReadDismissListener(this));
		builder.create().show();
	}

	/**
	 * 显示选择离线页数的对话框
	 */
	final void showDownloadDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择需要离线的页数(页)").setIcon(android.R.drawable.ic_dialog_info);

		// 得到自定义对话框
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.bookreaddownview, null);
		// 弹出提示框后,默认是输出框,显示当前页数
		EditText input = (EditText) textEntryView.findViewById(R.id.downviewinput);
		// The text box starts at the current page, and index 1 of pageChoices ("10") is
		// preselected, matching the default downloadBatch of 10.
		input.setText(String.valueOf(currentPage));
		builder.setView(textEntryView);
		// 设置下拉对话框
		builder.setSingleChoiceItems(pageChoices, 1, new PageCountChoiceListener(this)).setPositiveButton(resources.getString(R.string.submit),
				new PageInputDialogListener(this, textEntryView)).setNegativeButton(resources.getString(R.string.cancle),
				new BookReadCancelListener(this));
		// builder创建AlertDialog
		dialog = builder.create();
		// 显示Dialog
		dialog.show();
	}

	/**
	 * 按照设置过的下载参数进行下载图书当前页、后页
	 */
	final void startDownload() {
		// 得到要下载的数据，给后台IntentService传值，然后进行离线下载
		File bookDir = offlineBookDir();
		// Without a usable folder nothing is queued, and the shared downloading flag is not set.
		if (bookDir == null) {
			return;
		}
		// downloadStart must lie between 1 and totalPages. With totalPages 50, downloadStart 45
		// and batch 10, the batch would pass the end, so 6 pages are queued (45..50). From 20 it
		// queues 20..29. An unknown total (0) queues a whole batch.
		if (downloadStart != totalPages) {
			// The flag is set before the service starts, so canDownload blocks a second batch
			// while this one is queued.
			Common.downloading = true;
			Common.downloadingBookName = bookName;
			// 得到后面要下载的页面页数
			int pages[] = null;
			Intent intent = new Intent(this, BookDownServices.class);

			if (totalPages > 0 && (downloadStart + downloadBatch) > totalPages) {
				int cp = totalPages - downloadStart + 1;
				pages = new int[cp];
				for (int i = 0; i < cp; i++) {
					pages[i] = downloadStart + i;
				}
				intent.putExtra("title", "开始离线 " + pages[0] + " 页 到 " + totalPages + " 页【" + "移动图书馆" + "】");
			} else {
				pages = new int[downloadBatch];
				for (int i = 0; i < downloadBatch; i++) {
					pages[i] = downloadStart + i;
				}
				intent.putExtra("title", "开始离线 " + pages[0] + " 页 到 " + (downloadStart + downloadBatch - 1) + " 页【" + "移动图书馆" + "】");
			}
			String[] url = new String[pages.length];
			// 每次下载都重新拼接请求参数
			query.setLength(0);
			query.append("?");
			query.append("from=android");
			query.append("&" + "userID" + "=" + Common.userId);
			query.append("&t=" + typeId);
			SharedPreferences settings = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
			query.append("&unitID=" + CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey()));
			String base = "";
			if (!"".equals(fullTextUrl)) {
				// As in requestPage, a full address is used as it is, otherwise the server's is added
				base = (fullTextUrl.length() > 10 && fullTextUrl.substring(0, 10).contains("http://") ? "" : "http://library.example/library/")
						+ fullTextUrl + query.toString();
			} else {
				// As in requestPage, the id is added only for the default endpoint.
				query.append("&id=" + bookCode);
				base = "http://library.example/library/" + "viewFullText.json" + query.toString();
			}
			for (int i = 0; i < url.length; i++) {
				// Each address differs only in its page. For example, page 45 gives base +
				// "&rp=45". The URLs and pages arrays stay index-aligned for the service.
				url[i] = base + "&rp=" + pages[i];
			}
			intent.putExtra("pageURLs", url);
			intent.putExtra("pages", pages);
			intent.putExtra("path", bookDir.getPath());
			startService(intent);
		} else {
			// Reached when the start page equals the last page. No download is queued and the flag
			// stays unchanged.
			Toast.makeText(this, totalPages + "页 是最后一页！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the address and page last prepared by buildRequestUrl or requestPage, together with
	 * the stored user's auth code and id. The reply goes to bookMarkHandler.
	 */
	final void addBookMark() {

		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

		postParams.add(new BasicNameValuePair("unitID", unitId));
		postParams.add(new BasicNameValuePair("typeid", typeId));
		postParams.add(new BasicNameValuePair("id", bookCode));
		postParams.add(new BasicNameValuePair("title", bookName));
		postParams.add(new BasicNameValuePair("url", requestUrl));
		postParams.add(new BasicNameValuePair("p", String.valueOf(currentPage)));
		postParams.add(new BasicNameValuePair("totalPage", String.valueOf(totalPages)));

		User user = new UserDao(this).getUser(unitId);
		postParams.add(new BasicNameValuePair("auth", user.getAuthCode()));
		postParams.add(new BasicNameValuePair("userID", StringUtil.toStringOrEmpty(user.getUserId())));
		new HttpTask(bookMarkHandler).post("http://library.example/library/" + "addBookMark.json", postParams);
	}

	/**
	 * 显示添加书签的结果
	 */
	final void showBookMarkResult() {
		// Expects json to hold the bookmark reply with a "message" key. Any parse failure only
		// writes a log line, and no dialog is shown.
		try {
			JSONObject marks = new JSONObject(json);
			String marksMsg = marks.getString("message");
			AlertDialog resultDialog = new AlertDialog.Builder(this).setTitle(marksMsg).setPositiveButton(resources.getString(R.string.submit),
					new BookReadCloseListener(this)).create();
			resultDialog.show();
		} catch (Exception e) {
			Log.i("BookViewFullText", "addMyBookMarksData出错了...");
		}
	}

	@Override
	protected void onDestroy() {
		// The page and total are saved only when a book row exists for bookCode. Books never added
		// to the table leave no trace.
		super.onDestroy();
		Book book = bookDao.getByCode(bookCode);
		if (book != null) {
			// 保存最后一页和图书总页到system数据表
			book.setPage(String.valueOf(currentPage));
			book.setBookPages(String.valueOf(totalPages));
			bookDao.updatePages(book);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the first onResume, later onStart calls skip the offline check, so returning to
		// this screen neither prompts nor reloads.
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 仅在首次进入此Activity时检查离线状态
		if (!resumed) {
			// checkOfflineState may also restore currentPage from the book table before showPage
			// uses it.
			offlineState = this.checkOfflineState();
			if (offlineState == 0) {
				// 提示离线此书
				showOfflinePrompt();
			} else {
				// 显示页面
				showPage();
			}
		}
	}

}
