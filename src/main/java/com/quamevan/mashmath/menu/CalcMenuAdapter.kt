/*
 * Fills a RecyclerView with menu cards from a list of CalcCard items, showing each card's title
 * and icon and starting the card's intent when it is tapped. On Lollipop and newer, the tapped
 * card's text and image views receive that card's transition names, so the launched activity can
 * animate them as shared elements. Older versions start the activity with no options.
 */
package com.quamevan.mashmath.menu

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.quamevan.mashmath.R
import com.quamevan.mashmath.ViewIds
import com.quamevan.mashmath.model.CalcCard

class CalcMenuAdapter(menuList: ArrayList<CalcCard>, val context: Context) :
    RecyclerView.Adapter<CalcCardViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, and both the item count and binding read from
     * it.
     */
    private val menuItems: ArrayList<CalcCard> = menuList

    override fun getItemCount(): Int {
        return this.menuItems.size
    }

    override fun onBindViewHolder(holder: CalcCardViewHolder, position: Int) {

        holder.nameText.text = menuItems[position].title
        holder.photoView.setImageDrawable(menuItems[position].icon)

        //set on click listener which starts the clicked item's intent
        holder.itemView.setOnClickListener {

            // Transition names and scene transitions exist only from API 21, so older devices take
            // the plain launch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                //change transition names for shared elements according to clicked item
                val itemView = holder.itemView
                // Names are set at click time because holders are recycled, so each click rewrites
                // them for the item now shown.
                val name = itemView.findViewById<TextView>(ViewIds.testName)
                name.transitionName = menuItems[position].textTransitionId

                val photo = itemView.findViewById<ImageView>(ViewIds.testPhoto)
                photo.transitionName = menuItems[position].pictureTransitionId

                //create scene transition animation with shared views
                val p1 = Pair<View, String>(
                    itemView.findViewById<TextView>(ViewIds.testName),
                    menuItems[position].textTransitionId
                )
                val p2 = Pair<View, String>(
                    itemView.findViewById<ImageView>(ViewIds.testPhoto),
                    menuItems[position].pictureTransitionId
                )
                // The cast throws if the adapter was given a non-Activity context.
                val compat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, p1, p2)
                ContextCompat.startActivity(context, menuItems[position].intent, compat.toBundle())

            } else {
                ContextCompat.startActivity(context, menuItems[position].intent, null)
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalcCardViewHolder {
        // attachToRoot is false because RecyclerView attaches the card view itself.
        val v = LayoutInflater.from(context).inflate(R.layout.cardview_calc_menu, parent, false)

        return CalcCardViewHolder(v)
    }


}
