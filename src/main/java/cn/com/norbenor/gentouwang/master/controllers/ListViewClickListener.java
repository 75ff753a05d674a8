/*
 * A click listener that carries an int list position, given to the constructor and replaceable
 * through setPosition; its onClick body is empty.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.view.View;

public class ListViewClickListener implements View.OnClickListener {

    private int position;
    
    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
    public ListViewClickListener(int pos) {
        position = pos;
    }
    
    @Override
    public void onClick(View v) {

    }
}
