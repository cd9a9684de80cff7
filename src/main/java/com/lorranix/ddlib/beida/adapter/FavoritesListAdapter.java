/*
 * Shows one myfavoriteslistview row per map, with a title and a line that joins the favourite date
 * and a bookmark count. It inflates a row only when none is recycled, caches its views in a
 * FavoritesViewHolder kept as the tag, and rewrites the icon, the listener and both texts on every
 * bind. removeItem changes the same list that getCount reads.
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

/**
 * Every row here is a favourite. Its icon depends only on edit mode.
 */
public class FavoritesListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so removeItem edits the caller's list as well.
	 */
	private List items;
	private Resources resources;
	
	public FavoritesListAdapter( Context context, List items )
	{
		this.inflater = LayoutInflater.from( context );
		this.items = items;
		this.resources = context.getResources();
	}
	
	/**
	 * Removes the first element equal to the one at itemId, so an earlier equal map goes first;
	 * returns whether a removal happened, and an out-of-range index throws. The ListView is not
	 * notified here, so notifyDataSetChanged is needed afterwards.
	 */
	public boolean removeItem( int itemId )
	{
		return this.items.remove( this.items.get( itemId ) );
	}
	
	public int getCount()
	{
		return this.items.size();
	}
	
	public Object getItem( int position )
	{
		return null;
	}
	
	public long getItemId( int position )
	{
		return 0;
	}
	
	public View getView( int position, View convertView, ViewGroup parent )
	{
		FavoritesViewHolder loViewHolder = null;

		if( convertView == null )
		{
			loViewHolder = new FavoritesViewHolder( this );

			convertView = inflater.inflate( R.layout.myfavoriteslistview, null );
			loViewHolder.titleView = (TextView)convertView.findViewById( R.id.myfavorites_title );
			loViewHolder.titleView.setEllipsize( TextUtils.TruncateAt.END );
			loViewHolder.titleView.setSingleLine( false );
			loViewHolder.titleView.setMaxLines( 2 );
			loViewHolder.iconView = (ImageView)convertView.findViewById( R.id.myfavorites_jj );
			loViewHolder.createDateView = (TextView)convertView.findViewById( R.id.myfavorites_cd );
		}
		else
		{
			loViewHolder = (FavoritesViewHolder)convertView.getTag();
		}

		// In edit mode rows get the delete icon and its touch listener. Otherwise they get the
		// arrow icon.
		if( Common.editing )
		{
			loViewHolder.iconView.setBackgroundDrawable( this.resources.getDrawable( R.drawable.del ) );
			loViewHolder.iconView.setOnTouchListener( new FavoritesTouchListener( this ) );
		}
		else
		{
			loViewHolder.iconView.setBackgroundDrawable( this.resources.getDrawable( R.drawable.jiaojiaoright ) );
			// Without clearing, a recycled row that held the delete listener would still set
			// Common.deleteTouched outside edit mode.
			loViewHolder.iconView.setOnTouchListener( null );
		}

		String lsTitle = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "title" ) );
		loViewHolder.titleView.setText( lsTitle );

		String lsCreateDate = StringUtil.toStringOrEmpty( ( (Map)this.items.get( position ) ).get( "createDate" ) );
		// bookMarkCount is joined as an object by string concatenation, so a count of 4 ends the
		// line with "书签(4)" and a missing key prints "null".
		loViewHolder.createDateView.setText( "收藏日期：" + lsCreateDate + "  书签(" + ( (Map)this.items.get( position ) ).get( "bookMarkCount" ) + ")" );

		convertView.setTag( loViewHolder );
		return convertView;
	}
}
