/*
 * Builds an input row that inflates layout_rp_input and configures its title, trailing text and
 * EditText from the RPCommInput XML attributes. init reads the attributes into the fields and then
 * initData applies them once, so later assignments to those fields don't change the views.
 * setCapter and isError act on the views directly. Every text change is forwarded as a string to
 * onInputCallback when one is set.
 */
package com.netease.nim.uikit.proxy.redpacket.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melvimex.util.filter.EditInputFilter
import com.netease.nim.uikit.R

class RPCommInput(context: Context, attributeSet: AttributeSet):LinearLayout(context,attributeSet) {
    /**
     * In input mode 1 the field takes decimal amounts, and in mode 2 whole numbers of at most
     * three digits. Any other value keeps the layout's own input type.
     */
    var tpe:Int
    var title:String?
    var justInput:Boolean
    var endTxt:String?
    var hint:String?
    var error:String?=null
    /**
     * Controls the alignment of the typed text and defaults to true. setRight only stores the
     * flag, since the gravity is applied in initData.
     */
    private var right:Boolean

    val titleTv:TextView
    val endTv:TextView
    val inputEt:EditText

    val maxCount=100

    var onInputCallback:OnInputCallback?=null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_rp_input,this)
        val array=context.obtainStyledAttributes(attributeSet,R.styleable.RPCommInput)
        tpe=array.getInteger(R.styleable.RPCommInput_tpe,0)
        title=array.getString(R.styleable.RPCommInput_title)
        justInput=array.getBoolean(R.styleable.RPCommInput_onlyInput,false)
        endTxt=array.getString(R.styleable.RPCommInput_endTxt)
        hint=array.getString(R.styleable.RPCommInput_hint)
        right=array.getBoolean(R.styleable.RPCommInput_from_right, true)
        // Every attribute is read before recycle, because the TypedArray can't be used after it.
        array.recycle()
        titleTv=findViewById(R.id.tv_title)
        endTv=findViewById(R.id.tv_end)
        inputEt=findViewById(R.id.et_input)
        initData()
    }

    // View.getRight() is taken, so the flag's getter has its own name
    fun getFromRight()=right

    fun setRight(right:Boolean){
        this.right=right
    }

    private fun initData(){
        // With onlyInput the title is removed from the layout, while the trailing text is only
        // INVISIBLE and so still takes up its space.
        if (justInput){
            titleTv.visibility=View.GONE
            endTv.visibility=View.INVISIBLE
        }
        titleTv.text=title
        endTv.text=endTxt
        inputEt.hint=hint
        if (tpe==1){//金额
            inputEt.inputType=InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            inputEt.filters= arrayOf<InputFilter>(
                EditInputFilter()
            )

        }
        else if (tpe==2){
            inputEt.inputType=InputType.TYPE_CLASS_NUMBER
            inputEt.filters=  arrayOf<InputFilter>(
                InputFilter.LengthFilter(3)
            )
        }
        // When the flag is false, the text starts at the left and the field is centered vertically
        // in the row.
        if (!right){
            inputEt.gravity=Gravity.START
            (inputEt.layoutParams as LinearLayout.LayoutParams).gravity=Gravity.CENTER_VERTICAL
        }
        inputEt.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, and an emptied field is passed as an empty string.
                onInputCallback?.onCallback(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    fun setCapter(title:String){
        titleTv.text=title
    }

    /**
     * true paints the title, trailing text and input red, and false paints them black; all three
     * always change together.
     */
    fun isError(error:Boolean){
        titleTv.setTextColor(
            context.resources.getColor(if (!error) R.color.black else R.color.red)
        )
        endTv.setTextColor(
            context.resources.getColor(if (!error) R.color.black else R.color.red)
        )
        inputEt.setTextColor(
            context.resources.getColor(if (!error) R.color.black else R.color.red)
        )
    }

    interface  OnInputCallback{
        fun onCallback(something:String)
    }


}
