/*
 * Binds a list of maps to ListView rows, one mybookmarklistview row per map. getView inflates a
 * row only when none is recycled, caches its children in a BookmarkViewHolder kept as the view's
 * tag, and on every bind rewrites all row state from the map at that position, because a recycled
 * row keeps whatever its previous row set. The isFavorites value picks which texts show, the
 * static Common.editing flag picks the icon, and removeItem shrinks the same list that getCount
 * reads.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.List;
import java.util.Map;

public class BookmarkListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so removeItem also edits the caller's list; every element
	 * must be a Map.
	 */
	private List items;
	private Resources resources;
	
	public BookmarkListAdapter( Context context, List items )
	{
		this.inflater = LayoutInflater.from( context );
		this.items = items;
		this.resources = context.getResources();
	}
	
	/**
	 * Finds the element at index itemId, then removes the first element equal to it, so with two
	 * equal maps the earlier one goes. Returns whether a removal happened, and an out-of-range
	 * index throws from List.get. Nothing here notifies the ListView, so notifyDataSetChanged is
	 * needed afterwards for it to redraw.
	 */
	public boolean removeItem( int itemId )
	{
		return this.items.remove( this.items.get( itemId ) );
	}
	
	/**********************************************************************
	 * 获取总条数
	 */
	public int getCount()
	{
		return this.items.size();
	}

	/**********************************************************************
	 * 获取位置信息
	 */
	public Object getItem( int position )
	{
		return null;
	}
	
	/**********************************************************************
	 * 获取ID
	 */
	public long getItemId( int position )
	{
		return 0;
	}

	/**********************************************************************
	 * 呈现View内容
	 */
	public View getView( int position, View convertView, ViewGroup parent )
	{
		BookmarkViewHolder loViewHolder = null;

		// With no row to recycle, inflate one and look up its children once; otherwise the holder
		// comes back from the tag.
		if( convertView == null )
		{
			loViewHolder = new BookmarkViewHolder( this );

			convertView = inflater.inflate( R.layout.mybookmarklistview, null );
			loViewHolder.titleView = (TextView)convertView.findViewById( R.id.mybookmark_title );
			loViewHolder.titleView.setEllipsize( TextUtils.TruncateAt.END );
			loViewHolder.titleView.setSingleLine( false );
			loViewHolder.titleView.setMaxLines( 2 );
			loViewHolder.createDateView = (TextView)convertView.findViewById( R.id.mybookmark_cd );
			loViewHolder.pageView = (TextView)convertView.findViewById( R.id.mybookmark_page );
			loViewHolder.iconView = (ImageView)convertView.findViewById( R.id.mybookmark_jj );
		}
		else
		{
			loViewHolder = (BookmarkViewHolder)convertView.getTag();
		}

		String lsIsFavorites = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "isFavorites" ) );

		// The delete icon and its touch listener appear only in edit mode and on a bookmark row.
		// Any other row gets the arrow icon.
		if( Common.editing && lsIsFavorites.equals( "1" ) )
		{
			loViewHolder.iconView.setBackgroundDrawable( this.resources.getDrawable( R.drawable.del ) );
			loViewHolder.iconView.setOnTouchListener( new BookmarkTouchListener( this ) );
		}
		else
		{
			loViewHolder.iconView.setBackgroundDrawable( this.resources.getDrawable( R.drawable.jiaojiaoright ) );
			// On a recycled row that held the delete listener, clearing it stops the icon from
			// still setting the flag.
			loViewHolder.iconView.setOnTouchListener( null );
		}

		String lsCreateDate = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "createDate" ) );

		// Both branches set visibility because a recycled row may have had the other layout. For
		// example, isFavorites "1" with currentPage 12 and totalPage 240 shows the page label
		// ending "12/240" and hides the title; any other value shows the title and hides the page
		// view.
		if( lsIsFavorites.equals( "1" ) )
		{
			loViewHolder.createDateView.setText( "书签日期：" + lsCreateDate );

			String lsCurrentPage = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "currentPage" ) );
			String lsTotalPage = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "totalPage" ) );

			loViewHolder.pageView.setVisibility( View.VISIBLE );
			loViewHolder.pageView.setText( "书签页码：" + lsCurrentPage + "/" + lsTotalPage );

			loViewHolder.titleView.setVisibility( View.GONE );
		}
		else
		{
			String title = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "title" ) );

			loViewHolder.titleView.setVisibility( View.VISIBLE );
			loViewHolder.titleView.setText( title );

			loViewHolder.createDateView.setText( "收藏日期：" + lsCreateDate );

			loViewHolder.pageView.setVisibility( View.GONE );
		}

		convertView.setTag( loViewHolder );
		return convertView;
	}
}
