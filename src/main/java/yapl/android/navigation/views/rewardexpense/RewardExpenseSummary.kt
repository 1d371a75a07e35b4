package yapl.android.navigation.views.rewardexpense

/**
 * A partial expense class used only to display the merchant name, amount and path to the receipt image to the user in
 * a view.
 */
data class RewardExpenseSummary(
    // The merchant name
    var merchant: String,

    // The expense amount, formatted to the correct currency
    var amount: String,

    // The file path to the receipt image, if one exists
    var receiptPath: String
)
