// Stand-in for the servers DMS needs that are not installed here: starts the real Kafka broker and an in-memory MongoDB (mongo-java-server) on this machine.
package com.valdanix.stubs.launcher;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.apache.kafka.common.Uuid;

/** Runs Kafka (KRaft, 127.0.0.1:9092) and MongoDB (127.0.0.1:27017) until the process is killed. */
public final class ServicesLauncher {

    private ServicesLauncher() {
    }

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Exception e) { // e.g. a port already taken: exit instead of lingering on netty threads
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel",
                System.getProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn"));
        String dir = args.length > 0 ? args[0] : System.getProperty("dms.kafka.dir", "/tmp/dms-kafka");
        Path base = Files.createDirectories(Path.of(dir));

        // The in-memory backend loses every document when this process stops, unlike a MongoDB
        // server, which keeps its data on disk.
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind("127.0.0.1", 27017);
        Runtime.getRuntime().addShutdownHook(new Thread(mongo::shutdownNow));
        System.out.println("MongoDB (mongo-java-server, in memory) listening on 127.0.0.1:27017");

        Path config = base.resolve("server.properties");
        Files.writeString(config, String.join("\n",
                "process.roles=broker,controller",
                "node.id=1",
                "controller.quorum.voters=1@127.0.0.1:9093",
                "listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093",
                "advertised.listeners=PLAINTEXT://127.0.0.1:9092",
                "controller.listener.names=CONTROLLER",
                "inter.broker.listener.name=PLAINTEXT",
                "listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT",
                "log.dirs=" + base.resolve("data").toAbsolutePath(),
                "num.partitions=1",
                "offsets.topic.replication.factor=1",
                "transaction.state.log.replication.factor=1",
                "transaction.state.log.min.isr=1",
                "auto.create.topics.enable=true",
                "group.initial.rebalance.delay.ms=0",
                ""));
        String configFile = config.toAbsolutePath().toString();
        // A formatted dir must be formatted again with its own cluster id, or Kafka refuses it.
        Path meta = base.resolve("data").resolve("meta.properties");
        Properties props = new Properties();
        if (Files.exists(meta)) {
            try (var in = Files.newInputStream(meta)) {
                props.load(in);
            }
        }
        String clusterId = props.getProperty("cluster.id", Uuid.randomUuid().toString());
        int rc = kafka.tools.StorageTool.execute(new String[] {
            "format", "-t", clusterId, "-c", configFile, "--ignore-formatted"}, System.out);
        if (rc != 0) {
            throw new IllegalStateException("Kafka storage format failed with code " + rc + " in " + new File(dir));
        }
        System.out.println("Starting Kafka broker on 127.0.0.1:9092 (controller 127.0.0.1:9093), logs in " + base);
        kafka.Kafka.main(new String[] {configFile}); // blocks until the JVM is shut down
    }
}
