/*
 * Acts as the Html.ImageGetter for news bodies. For each image URL it downloads the bytes with a
 * new HttpClient, decodes them into a bitmap and wraps that in a drawable of fixed size.
 */
package com.lorranix.ddlib.beida.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class NewsDetailsImageGetter implements Html.ImageGetter {
	final NewsDetails owner;

	NewsDetailsImageGetter(NewsDetails owner) {
		this.owner = owner;

	}

	@Override
	public Drawable getDrawable(String urlStr) {


		Drawable drawable = null;
		Bitmap bitmap = null;
		
		try {
			HttpClient httpclient =new DefaultHttpClient();
			InputStream in =httpclient.execute(new HttpGet(urlStr)).getEntity().getContent();
			
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			httpclient.getConnectionManager().shutdown();
			drawable = new BitmapDrawable(bitmap);
			// Html renders the image at its drawable bounds, so every image shows as 200 by 300
			// whatever the bitmap's own size.
			drawable.setBounds(0, 0, 200, 300);

		} catch (Exception e) {
			// Any failure is printed and null is returned to Html.fromHtml for that image.
			e.printStackTrace();
		}

		return drawable;

	}
}
