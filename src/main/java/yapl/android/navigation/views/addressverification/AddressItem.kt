/*
 * Wraps an untyped map that holds address form data and JS callbacks, and exposes each entry as a
 * typed property. Each getter reads the map again on every access, using the key strings in Keys.
 * When an entry is missing or has the wrong type, the getter falls back to null, false, an empty
 * string or an empty collection. State and country are maps whose name and code entries are read
 * with propertyName and propertyCode.
 */
package yapl.android.navigation.views.addressverification

import yapl.js.jscnative.JSCFunction

class AddressItem(val model: Map<String, Any?>) {

    /**
     * Key strings into the model map. propertyName and propertyCode index the entries inside each
     * state or country map, not the model itself.
     */
    object Keys {
        const val propertyName = "name"
        const val propertyCode = "code"

        const val saveTempDataCallback = "saveTempDataCallback"
        const val saveAddressCallback = "saveAddressCallback"
        const val isStateListVisibleCallback = "isStateListVisibleCallback"

        const val isStateVisible = "isStateVisible"

        const val stateList = "stateList"

        const val countryList = "countryList"

        const val addressStreet = "street"
        const val streetPlaceholder = "streetPlaceholder"

        const val addressCity = "city"
        const val cityPlaceholder = "cityPlaceholder"

        const val addressState = "state"

        const val addressCountry = "country"

        const val addressZip = "zip"
        const val zipCodePlaceholder = "zipCodePlaceholder"
    }

    val onSaveTempDataCallback: JSCFunction? get() { return model[Keys.saveTempDataCallback] as? JSCFunction }
    val saveAddressCallback: JSCFunction? get() { return model[Keys.saveAddressCallback] as? JSCFunction }
    val isStateListVisibleCallback: JSCFunction? get() { return model[Keys.isStateListVisibleCallback] as? JSCFunction }


    val isStateVisible: Boolean get() { return model[Keys.isStateVisible] as? Boolean ?: false }


    /**
     * The safe cast checks only the outer ArrayList. Element types are unchecked, so wrong element
     * data fails later, when it is used.
     */
    val stateList: ArrayList<Map<String, String>> get() { return model[Keys.stateList] as? ArrayList<Map<String, String>> ?: ArrayList() }
    /**
     * Entries without a name are dropped. For example, [{name: Ohio, code: OH}, {code: XX}] gives
     * [Ohio], so positions here may not match positions in stateList.
     */
    val stateArray: List<String> get() {
        return stateList.mapNotNull { it[Keys.propertyName] }
    }
    /**
     * Gives an empty map when no state is set, so a name or code lookup on it yields null.
     */
    val state: Map<String, String> get() { return model[Keys.addressState] as? Map<String, String> ?: HashMap() }

    val countryList: ArrayList<Map<String, String>> get() { return model[Keys.countryList] as? ArrayList<Map<String, String>> ?: ArrayList() }
    val countryArray: List<String> get() {
        return countryList.mapNotNull { it[Keys.propertyName] }
    }
    val country: Map<String, String> get() { return model[Keys.addressCountry] as? Map<String, String> ?: HashMap() }


    /**
     * Text fields and placeholders fall back to an empty string when they are absent or not
     * strings.
     */
    val addressStreet: String get() { return model[Keys.addressStreet] as? String ?: "" }
    val streetPlaceholder: String get() { return model[Keys.streetPlaceholder] as? String ?: "" }


    val addressCity: String get() { return model[Keys.addressCity] as? String ?: "" }
    val cityPlaceholder: String get() { return model[Keys.cityPlaceholder] as? String ?: "" }


    val addressZip: String get() { return model[Keys.addressZip] as? String ?: "" }
    val zipCodePlaceholder: String get() { return model[Keys.zipCodePlaceholder] as? String ?: "" }

}
