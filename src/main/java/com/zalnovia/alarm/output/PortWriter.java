/*
 * Prints queued AlarmInfo records as tab-separated lines to a parallel port device, on its own
 * thread. openPort picks the device from the OS name and starts the thread. run removes records
 * from the synchronized queue one at a time, opening, writing and closing the device for each
 * record, and sleeps 10 ms once the queue is empty. On an OS other than Windows or SunOS, port
 * stays null, so records are still removed but nothing is written.
 */
package com.zalnovia.alarm.output;

import com.zalnovia.alarm.model.AlarmInfo;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PortWriter extends Thread {
    public List queue = Collections.synchronizedList(new LinkedList());
    volatile boolean running = true;
    String lastLine;
    String port;

    public void openPort() {
        String osName;
        if ((osName = System.getProperty("os.name").toLowerCase()).indexOf("windows") > -1) {
            this.port = "LPT1";
        } else if (osName.indexOf("sunos") > -1) {
            this.port = "/dev/ecpp0";
        }

        this.start();
    }

    @Override
    public void run() {
        while(this.running) {
            Object print2port = null;

            while(this.queue.size() > 0) {
                AlarmInfo rec = (AlarmInfo)this.queue.remove(0);
                // A record with name P1, code 3, detail High and source U1 becomes those four
                // values joined by tabs and ended by a newline.
                this.lastLine = rec.name + "\t" + rec.code + "\t" + rec.detail + "\t" + rec.source + "\n";

                if (this.port != null) {
                    try {
                        FileWriter writer = new FileWriter(this.port);
                        writer.write(this.lastLine);
                        writer.close();
                    } catch (IOException e) {
                    }
                }

                // Checking running after each record lets shutdown end the thread before the queue
                // is drained. Records left in the queue are not printed.
                if (!this.running) {
                    return;
                }
            }

            try {
                this.sleep(10L);
            } catch (InterruptedException e) {
            }
        }

    }

    public void enqueue(Object item) {
        this.queue.add(item);
    }

    public void shutdown() {
        this.running = false;

        while(this.isAlive()) {
            try {
                this.sleep(10L);
            } catch (InterruptedException e) {
            }
        }

    }

    public static void main(String[] args) {
        try {
            FileOutputStream ff = new FileOutputStream("lpt1");
            PrintStream out = new PrintStream(ff);
            out.flush();
            out.println("Hello world!");
            out.print("\f");
            out.close();
        } catch (Exception e) {
            System.out.println("Exception occurred: " + e);
        }

    }
}
