/* The page side of com.synelio.web.jsbridge.BridgeWebView, loaded into each page at its start as
   one "javascript:" line: hence no line comments, and a semicolon after each statement. A call is
   queued and signalled with "yy://__QUEUE_MESSAGE__/"; the app then calls _fetchQueue, which hands
   the queue over as "yy://return/_fetchQueue/<JSON>", and answers through _handleMessageFromNative. */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [], handlers = {}, callbacks = {}, uniqueId = 0, frame;

    function signal(url) {
        if (!frame) {
            frame = document.createElement('iframe');
            frame.style.display = 'none';
            document.documentElement.appendChild(frame);
        }
        frame.src = url;
    }

    function send(message, callback) {
        if (callback) {
            message.callbackId = 'cb_' + (++uniqueId) + '_' + new Date().getTime();
            callbacks[message.callbackId] = callback;
        }
        queue.push(message);
        signal('yy://__QUEUE_MESSAGE__/');
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            send({data: data}, callback);
        },
        _fetchQueue: function () {
            var text = JSON.stringify(queue);
            queue = [];
            signal('yy://return/_fetchQueue/' + encodeURIComponent(text));
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, function (data) {
                    if (message.callbackId) {
                        send({responseId: message.callbackId, responseData: data});
                    }
                });
            }
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(ready);
})();
