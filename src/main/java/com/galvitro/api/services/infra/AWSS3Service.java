/*
 * Signs time-limited download URLs for S3 objects with the AWS SDK presigner, using the region and
 * key pair from the jdx.aws settings. Signing is computed locally and makes no request to AWS.
 */
package com.galvitro.api.services.infra;

import com.galvitro.api.services.exceptions.JdxServiceException;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;
import software.amazon.awssdk.services.s3.presigner.model.GetObjectPresignRequest;

/**
 * Presigned S3 links, signed locally with the region and credentials of the settings.
 */
@Service
public class AWSS3Service {

    /**
     * Each link stays valid for ten minutes after it is signed.
     */
    private static final Duration LINK_LIFETIME = Duration.ofMinutes(10);

    @Value("${jdx.aws.region}")
    private String region;
    @Value("${jdx.aws.accessKeyId}")
    private String accessKeyId;
    @Value("${jdx.aws.secretAccessKey}")
    private String secretAccessKey;

    /**
     * A presigned GET URL for the object in the bucket.
     */
    public String getPresignedUrl(String bucket, String object) throws JdxServiceException {
        // A new presigner is built for each call and closed by try-with-resources; Region.of
        // accepts any string, so an unknown region name is not refused here.
        try (S3Presigner presigner = S3Presigner.builder().region(Region.of(region))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKeyId, secretAccessKey)))
                .build()) {
            GetObjectPresignRequest request = GetObjectPresignRequest.builder().signatureDuration(LINK_LIFETIME)
                    .getObjectRequest(get -> get.bucket(bucket).key(object)).build();
            // Signing does not check that the bucket or object exists, so a wrong key shows up
            // only when the URL is fetched.
            return presigner.presignGetObject(request).url().toString();
        } catch (RuntimeException e) {
            throw new JdxServiceException("Cannot presign a link to " + bucket + "/" + object + ": " + e.getMessage());
        }
    }
}
