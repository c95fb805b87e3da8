/*
 * Item click callback that receives the clicked item as an untyped Object plus its adapter
 * position.
 */
package com.brinodex.bundle.interfaces;

public interface OnItemClickListener {
    void onClick(Object object,int adapterPosition);
}
