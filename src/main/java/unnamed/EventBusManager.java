package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: greenrobot's EventBus, finding subscribers by their @EventSubscribe methods.
 */
public class EventBusManager {
    private static final EventBus bus = EventBus.builder().addIndex(subscriberClass -> {
        List<SubscriberMethodInfo> methods = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            EventSubscribe subscribe = method.getAnnotation(EventSubscribe.class);
            if (subscribe != null) {
                methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0], subscribe.threadMode()));
            }
        }
        return new SimpleSubscriberInfo(subscriberClass, true, methods.toArray(new SubscriberMethodInfo[0]));
    }).build();

    public static EventBus getDefault() {
        return bus;
    }

    public static EventBus getInstance() {
        return bus;
    }
}
