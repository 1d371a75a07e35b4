// The app's entry point: opens the home, the sliding menu that hosts the tab root with its five tabs.
var TABS = ["Inbox", "Expenses", "Reports", "Trips", "Settings"];

function main() {
    // Native asks JS for each remote image: JS downloads it and reports the file back.
    yaplCall("yaplDownloadManagerBridge", "setDownloadCallback", function (url) {
        yaplCall("yaplDownload", url, function (filename) {
            yaplCall("yaplDownloadManagerBridge", "onDownloadComplete", JSON.stringify({url: url, filename: filename || "", success: !!filename}));
        });
    });
    yapl.navigate("pushSlidingMenuPage", {viewName: "SlidingMenuView", name: "SlidingMenuView", isJavascriptUI: false}, {
        onCreate: function (slidingMenuID) {
            yapl.setViewModel(slidingMenuID, {
                setItemList: _.map(TABS, function (tab) { return {type: "item", icon: tab === "Expenses" ? "expense" : tab.toLowerCase(), text: tab}; })
            });
            yapl.setViewModel(slidingMenuID, {
                setOnRowTappedCallback: function (row) {
                    yapl.navigate("setActivePageFromSlidingMenu", {name: TABS[row] + "Controller"});
                }
            });
            yapl.setViewModel(slidingMenuID, {
                // Each tab reports when it is created: it gets its page properties then.
                onInternalPageCreatedCallback: function (tabName) {
                    var name = _.find(TABS, function (tab) { return tab.toLowerCase() === String(tabName).toLowerCase(); });
                    yapl.navigate("pushPageForSlidingMenu", {name: name + "Controller", viewName: name + "View", isJavascriptUI: false});
                }
            });
        }
    });
}
