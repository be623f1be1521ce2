// The example of the start: it does the React Native host's part and no more. Under Robolectric
// it takes the module from AtamIntegrationPackage through ReactHost and calls the module methods
// given as a JSON array of calls, e.g. -Dcalls='[["setPin","1234"],["login","1234"]]', printing
// what each promise resolved or rejected. See README.md for the command.
package com.facebook.react;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        List<List<Object>> calls = new ObjectMapper().readValue(System.getProperty("calls", "[]"), List.class);
        ReactHost host = new ReactHost();
        for (List<Object> call : calls) {
            String method = (String) call.get(0);
            Object[] args = call.subList(1, call.size()).toArray();
            System.out.println("AtamIntegration." + method + " " + call.subList(1, call.size()) + " -> " + host.call(method, args));
        }
    }
}
