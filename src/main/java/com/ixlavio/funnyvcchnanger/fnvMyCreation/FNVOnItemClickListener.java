/*
 * Reports a list row's file path together with the chosen action index.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

public interface FNVOnItemClickListener {
    void onItemClick(String item, int position);
}
