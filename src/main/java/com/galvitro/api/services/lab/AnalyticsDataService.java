/*
 * Each getter reads one fixed CSV file in full through Spring's ResourceLoader and returns its
 * lines as strings. There is no parsing or caching, so every call reads the file again.
 */
package com.galvitro.api.services.lab;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Service;

/**
 * Reads the SCA reference data and cutoff tables from the CSV files in the folder that the
 * jdx.analytics.dataLocation setting names. A missing file throws UncheckedIOException.
 */
@Service
public class AnalyticsDataService {

    /**
     * Prefix joined directly to the file name, so it must end with a separator; for example,
     * classpath:data/ gives classpath:data/sca_reference.csv.
     */
    @Value("${jdx.analytics.dataLocation}")
    private String dataLocation;

    @Autowired
    private ResourceLoader resourceLoader;

    public List<String> getScaReferenceData(boolean includeHeader) {
        List<String> lines = lines("sca_reference.csv");
        // Drops the first line as the header. An empty file is returned as is, so subList is never
        // asked for a range past the end, and the result is a view of the list that was read.
        return includeHeader || lines.isEmpty() ? lines : lines.subList(1, lines.size());
    }

    public List<String> getScaCutoffs() {
        return lines("sca_cutoffs.csv");
    }

    public List<String> getFemaleScaCutoffs() {
        return lines("female_sca_cutoffs.csv");
    }

    public List<String> getMaleScaCutoffs() {
        return lines("male_sca_cutoffs.csv");
    }

    private List<String> lines(String fileName) {
        // Decoding is fixed to UTF-8, line terminators are stripped, and the reader closes when
        // reading ends, even on failure.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                resourceLoader.getResource(dataLocation + fileName).getInputStream(), StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
