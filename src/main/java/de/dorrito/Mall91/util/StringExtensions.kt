package de.dorrito.Mall91.util

internal const val NAME_SPLIT = "-"
internal const val MAX_LENGTH_PER_ROW = 12

internal fun String.transformStringToFillRow() : String{
    //return if its already short enough to be used as is
    if(this.length <= MAX_LENGTH_PER_ROW) return this
    else {
        val splits = this.split(NAME_SPLIT.toRegex())
        //return if there is nothing to split
        if(splits.size <= 1) return this

        // Once the built text passes 12 characters, every item gets a break:
        // "North-East-Wing-Mall" becomes "North-East-Wing-\nMall".
        StringBuilder().let { builder ->
            splits.forEach {item ->
                builder.append(item)
                builder.append(NAME_SPLIT)
                //if it is too long start new line
                if(builder.length > MAX_LENGTH_PER_ROW){
                    builder.append("\n")
                }
            }
            //return without the trailing NAME_SPLIT and line break
            return builder.substring(0, builder.length-2)
        }
    }
}
