// The JS side of the platform: yaplCall(name, ...args) is the native entry point; yapl wraps it for the app.
var yapl = {
    // Runs the app's main function once the platform has loaded the scripts.
    init: function (main) {
        main();
    },

    // Calls an "enhanced" handler: a parcel of JSON with its _commandHeader, where each function travels as a
    // trailing argument and stands in the parcel as "_function#N", N being its place among those arguments.
    callEnhanced: function (name, header, parameters) {
        var functions = [];
        var parcel = yapl.pack(parameters, functions);
        parcel._commandHeader = header;
        return yaplCall.apply(null, [name, JSON.stringify(parcel)].concat(functions));
    },

    pack: function (value, functions) {
        if (typeof value === "function") {
            functions.push(value);
            return "_function#" + (functions.length - 1);
        }
        if (typeof value !== "object" || value === null) {
            return value;
        }
        var packed = Array.isArray(value) ? [] : {};
        _.each(value, function (member, key) {
            packed[key] = yapl.pack(member, functions);
        });
        return packed;
    },

    // Sets a view model on a native screen, by the id its onCreate callback received.
    setViewModel: function (viewHostID, model) {
        return yapl.callEnhanced("yaplControllerToViewControllerBridge", {viewHostID: viewHostID}, model);
    },

    // Opens a native page through yaplNavigationManager: properties, then the callback names and the callbacks.
    navigate: function (command, properties, callbacks) {
        callbacks = callbacks || {};
        return yaplCall.apply(null, ["yaplNavigationManager", command, JSON.stringify(properties),
            JSON.stringify(_.keys(callbacks))].concat(_.values(callbacks)));
    }
};
