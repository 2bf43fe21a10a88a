/*
 * Shows a bottom sheet after an image is saved: it previews the image whose path arrives in the
 * arguments, loads a banner ad, and offers three share choices. Each tap closes the sheet and then
 * hands a fixed key string and the path to the host activity. The host is captured as the listener
 * in onAttach and released in onDetach, so taps reach it only while attached. The path must be
 * supplied through newInstance.
 */
package com.dalvaza.InstaBorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

class OptionsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The host activity must implement this; item is one of "shareWhatspp", "shareInsta" or
     * "shareToOTher".
     */
    interface ItemClickListener {
        fun onItemClick(item: String,file:String)
    }

    private var mListener: ItemClickListener? = null



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_after_save, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null unless the fragment was built by newInstance, and the !! on file below then
        // throws.
        val file =  arguments?.getString("file")
        setUpViews(file)
    }

    private fun setUpViews(file:String?) {

        // activity is null once the fragment is detached, in which case no preview, click handlers
        // or ad are set up.
        activity?.let {context->
            Glide.with(context).load(File(file!!)).into( requireView().findViewById<ImageView>(R.id.fileImage))
            requireView().findViewById<TextView>(R.id.shareWhatspp).setOnClickListener {
                // This does not throw if the activity's state is already saved, and the sheet
                // closes before the host acts on the choice.
                dismissAllowingStateLoss()
                mListener?.onItemClick("shareWhatspp",file!!)

            }
            requireView().findViewById<TextView>(R.id.shareInsta).setOnClickListener {
                dismissAllowingStateLoss()
                mListener?.onItemClick("shareInsta",file!!)
            }

            requireView().findViewById<TextView>(R.id.shareToOTher).setOnClickListener {
                dismissAllowingStateLoss()
                mListener?.onItemClick("shareToOTher",file!!)
            }

            // Runs on every view creation, so reopening the sheet initializes ads again.
            MobileAds.initialize(context, context.getString (R.string.ads_id))
            val adRequest = AdRequest.Builder().build()
            requireView().findViewById<AdView>(R.id.adView_bottomDialog).loadAd(adRequest)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the interface fails at once rather than silently dropping
        // taps.
        if (context is ItemClickListener) mListener = context
        else throw RuntimeException("$context must implement ItemClickListener")
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    companion object {

        @JvmStatic
        fun newInstance(file: File) = OptionsBottomSheetFragment().apply {

            val args = Bundle()
            // The path is stored rather than the File, since a Bundle holds strings.
            args.putString("file", file.absolutePath)
            arguments = args
        }
    }
}
