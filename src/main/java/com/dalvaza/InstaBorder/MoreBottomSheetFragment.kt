/*
 * Shows a bottom sheet with four extra actions: open an external profile page, share a text
 * recommendation of the app, open the privacy policy page, and open the app's store listing. Each
 * row builds an Intent and starts it, then logs an event through Analystics using the row's
 * component constant and EVENT_MORE_OPTION. The Analystics instance is created in onViewCreated,
 * before any row can be tapped. A failure such as no app handling the Intent is caught and
 * printed, and in that case no event is logged, because logging comes after startActivity.
 */
package com.dalvaza.InstaBorder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalvaza.InstaBorder.notification.Analystics

class MoreBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Takes no arguments, so the sheet needs no saved arguments to be rebuilt.
         */
        @JvmStatic
        fun newInstance(): MoreBottomSheetFragment {
            return MoreBottomSheetFragment()
        }
    }

    /**
     * Stays null until onViewCreated, which is why each click calls it with a safe call.
     */
    var mAnalystics: Analystics? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_more_option, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built from the host activity on each view creation, so a recreated view gets a new
        // instance.
        mAnalystics = Analystics(activity as Context)

        requireView().findViewById<LinearLayout>(R.id.moreInstagram).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                try {
                    val mUri = Uri.parse("https://instagram.com/sample_studio")
                    val mIntent = Intent(Intent.ACTION_VIEW)
                    mIntent.setData(mUri)
                    // If no app can open the link, the exception skips the analytics call below
                    // and is printed instead.
                    startActivity(mIntent)
                    // The empty second argument is passed the same way by all four rows.
                    mAnalystics?.setEvent(Analystics.COMPONENT_INSTAGRAM, "", Analystics.EVENT_MORE_OPTION)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        requireView().findViewById<LinearLayout>(R.id.moreShare).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                try {
                    val sendIntent = Intent()
                    sendIntent.setAction(Intent.ACTION_SEND)
                    sendIntent.setType("text/plain")
                    // The message joins app_name with a store listing address built from the
                    // package name, so package com.a.b gives an address ending in id=com.a.b.
                    val string = "I recommend to Download " + resources.getString(R.string.app_name)+" app from play store"+
                            " https://play.google.com/store/apps/details?id=" + activity?.packageName
                    sendIntent.putExtra(Intent.EXTRA_TEXT, string)
                    // Wrapping the Intent in a chooser shows the app picker every time instead of
                    // reusing a default.
                    startActivity(Intent.createChooser(sendIntent, "Share"))
                    mAnalystics?.setEvent(Analystics.COMPONENT_SHARE, "", Analystics.EVENT_MORE_OPTION)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        requireView().findViewById<LinearLayout>(R.id.morePrivacy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                try {
                    val mUri = Uri.parse("https://sample-studio.example/privacy-policy.html")
                    val mIntent = Intent(Intent.ACTION_VIEW)
                    mIntent.setData(mUri)
                    startActivity(mIntent)
                    mAnalystics?.setEvent(Analystics.COMPONENT_PRIVACY, "", Analystics.EVENT_MORE_OPTION)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })


        requireView().findViewById<LinearLayout>(R.id.moreReview).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                try {
                    val mIntent = Intent(Intent.ACTION_VIEW)
                    // Opens the same package-based store listing address that the share text uses.
                    mIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity?.packageName))
                    startActivity(mIntent)
                    mAnalystics?.setEvent(Analystics.COMPONENT_RATE, "", Analystics.EVENT_MORE_OPTION)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

}
