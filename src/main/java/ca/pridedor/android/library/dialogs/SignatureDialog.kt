/*
 * Collects a hand-drawn signature in a full-width dialog and returns it as a Base64 string holding
 * a PNG. Submit checks the signature view first. If it holds a signature, convertSignatureToBase64
 * renders the view into a bitmap through getBitmapFromView, halves it, encodes it and passes the
 * text to listener before dismissing. Cancel, or Submit with nothing drawn, only dismisses the
 * dialog, so listener hears nothing.
 */
package ca.pridedor.android.library.dialogs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.databinding.DialogSignatureBinding
import java.io.ByteArrayOutputStream

class SignatureDialog : DialogFragment() {

    private var fragmentBinding : DialogSignatureBinding? = null
    var listener : OnSignatureSetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinding = DialogSignatureBinding.inflate(inflater, container, false)

        fragmentBinding?.btnCancel?.setOnSingleClickListener {
            dismiss()
        }

        fragmentBinding?.btnSubmit?.setOnSingleClickListener {
            if(fragmentBinding?.svFormSignature?.hasSignature() == true){
                listener?.onSignatureSet(convertSignatureToBase64())
                dismiss()
            }else{
                dismiss()
            }

        }
        return fragmentBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    internal fun convertSignatureToBase64(): String{
        // With no binding, the result is an empty string.
        val sv = fragmentBinding?.svFormSignature ?: return ""
        var bitmap = getBitmapFromView(sv)
        // Both sides are halved with filtering, so a 1080×400 view gives a 540×200 image with a
        // quarter of the pixels.
        bitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * 0.5).toInt(),
            (bitmap.height * 0.5).toInt(),
            true
        )
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream)
        val byteArray : ByteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    private fun getBitmapFromView(view: View): Bitmap{
        // The view must already be laid out, since createBitmap throws when the width or height is
        // zero.
        val bitmap = Bitmap.createBitmap(view.width,view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        // The background, or white when there is none, is painted first so that empty areas of the
        // drawing do not end up transparent in the PNG.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return bitmap
    }

    /**
     * interface for when user submits their signature
     * @param signature String with the signature as a Base64 encoded PNG
     */
    interface OnSignatureSetListener {
        fun onSignatureSet(signature: String)
    }
}
